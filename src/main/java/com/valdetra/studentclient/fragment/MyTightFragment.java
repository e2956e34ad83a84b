/*
 * Tight surface fragment that hides the system navigation bar when attached and switches the
 * present type for the hosting activity after the parent's uninit.
 */
package com.valdetra.studentclient.fragment;

import android.app.Activity;

import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.screen.receiver.TightSurfaceFragment;

public class MyTightFragment extends TightSurfaceFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity); 
		PhysicsConrolService.showSystemNavigateBar(false);
	}

	@Override
	public void uninit() {
		super.uninit();
		HelperUtils.switchPresentType(getActivity());
	}
}
