/*
 * Remote screen monitor fragment that hides the system navigation bar once attached and, after the
 * parent's uninit, calls HelperUtils.switchPresentType on the activity.
 */
package com.valdetra.studentclient.fragment;

import android.app.Activity;

import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.fragment.RemoteScreenMonitorFragment;
import com.renvifen.lib.utils.HelperUtils;

public class ReceiveRemoteScreenCastFragment extends RemoteScreenMonitorFragment{

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		//隐藏系统导航条
		PhysicsConrolService.showSystemNavigateBar(false);
	}
	
	@Override
	public void uninit() {
		super.uninit();
		HelperUtils.switchPresentType(getActivity());
	}
	
}
