/*
 * Shows a prompt with the free SD card space and two buttons that post commands on the UI event
 * bus rather than acting themselves. Pressing clean posts a translate event whose bundle names
 * FileCleanSelectFragment. Pressing cancel posts a close event, and the host decides what to do
 * with it.
 */
package com.valdetra.studentclient.fileclean;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.valdetra.studentclient.events.FileCleanEvent;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.smart.banke.R;

public class FileCleanTipFragment extends Fragment implements OnClickListener{

	private Button clean;
	private Button cancel;
	private TextView aviableSize;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_file_clean_tip, null);
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This pairs with the unregister in onDetach, so the fragment is on the bus only while it
		// is attached.
		BusProvider.getUIInstance().register(this);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		BusProvider.getUIInstance().unregister(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here rather than in onCreateView because getView() is only set after
		// onCreateView has returned.
		clean = (Button) getView().findViewById(R.id.button1);
		cancel = (Button) getView().findViewById(R.id.button2);
		aviableSize = (TextView) getView().findViewById(R.id.aviable_size);
		
		Util.SDCardInfo cardInfo = Util.getSDCardInfo();
		// When no card info is available, the label keeps the text from the layout.
		if (cardInfo != null) {
			aviableSize.setText(ResourceUtils.getString(com.renvifen.sdk.R.string.sd_current_aviable_size)+HelperUtils.bytesToString(cardInfo.free));
		}
		
		clean.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击清除
		case R.id.button1:
			Bundle bundle = new Bundle();
			// The bundle carries the canonical class name of the next screen under the key
			// "fragment".
			bundle.putString("fragment", FileCleanSelectFragment.class.getCanonicalName());
			BusProvider.getUIInstance().post(new FileCleanEvent(FileCleanEvent.FileCleanEventCmd.translate,bundle));
			break;
			//点击取消
		case R.id.button2:
			// Close needs no argument, so the bundle is null.
			BusProvider.getUIInstance().post(new FileCleanEvent(FileCleanEvent.FileCleanEventCmd.close,null));
			break;
		default:
			break;
		}
	}
}
