/*
 * Shows a remote screen stream in a RemoteScreenView, using the IP and port passed in through
 * setBundle. Each resume starts the receiver with those values, so setBundle must be called before
 * the first resume; otherwise ip stays null and port stays 0.
 */
package com.renvifen.lib.ui.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvifen.lib.view.RemoteScreenView;
import com.renvifen.sdk.R;

/**
 * 远程屏幕监看
 */
public class RemoteScreenMonitorFragment extends BaseFragment {

	/**
	 * Set in initViews, which runs before the first onResume, so the receiver can start on the
	 * first resume; it is null again after uninit.
	 */
	RemoteScreenView remoteScreenView = null;
	private int port;
	private String ip;

	public RemoteScreenMonitorFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (remoteScreenView != null) {
			remoteScreenView.startScreenReciever(ip, port);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);

		if (bundle != null) {
			// Reads the keys workingIp and workingPort; a missing port reads as 0.
			ip = bundle.getString("workingIp");
			port = bundle.getInt("workingPort");
		}

	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.screen_monitor, null);
		return view;
	}

	@Override
	public void initViews() {
		remoteScreenView = (RemoteScreenView) contentView.findViewById(R.id.remoteScreenView1);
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
		// Clears both the view and the inherited activity, so broadcasts the base receiver gets
		// afterwards are ignored.
		remoteScreenView = null;
		this.activity = null;
	}
}
