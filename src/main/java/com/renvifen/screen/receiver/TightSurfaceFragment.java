/*
 * Hosts a MyTightView from the tight_view layout and starts its reception with the address and
 * port given in the fragment's bundle.
 */
package com.renvifen.screen.receiver;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.sdk.R;

public class TightSurfaceFragment extends BaseFragment {
	protected MyTightView myTightView=null;
	
	protected String mcast=null;
	protected int port=-1;

	protected boolean isStarted=false;
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
		if(bundle!=null){
			// Missing keys give a null address and port 0, and MyTightView's initRecv then starts
			// nothing.
			mcast=bundle.getString("workingIp");
			port=bundle.getInt("workingPort");
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.tight_view, null);
		}
		return contentView;
	}

	@Override
	public void initViews() {
		myTightView=(MyTightView) contentView.findViewById(R.id.tightsurface);
		if(myTightView!=null){
			// isStarted keeps repeated initViews calls from starting reception again; uninit
			// clears it along with the target, so a later bundle starts afresh.
			if(!isStarted){
				myTightView.initNet(mcast, port);
				isStarted=true;
			}
		}
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void uninit() {
		isStarted=false;
		mcast=null;
		port=0;
		myTightView=null;
	}
	
}
