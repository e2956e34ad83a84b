package com.valdetra.studentclient.activity;

import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.common.utils.RemoteScreenUtils;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.ui.fragment.RemoteScreenMonitorFragment;

/**
 * Shows another screen sent to this one (a student demonstration or a second teacher's screen).
 * The sender's address comes in the extras "workingIp" and "workingPort" that RemoteScreenUtils
 * puts on the intent.
 */
public class UIReceveRemoteScreenActivity extends StudentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		RemoteScreenUtils.isStartRemoteScreenReceive = true;
	}

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return showFragment(RemoteScreenMonitorFragment.class.getCanonicalName(), getIntent().getExtras());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RemoteScreenUtils.isStartRemoteScreenReceive = false;
		AppActivityMannager.getInstance().removeActivity(this);
	}
}
