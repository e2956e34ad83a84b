/*
 * Shows the received-files fragment with no arguments and keeps the activity in the shared
 * activity manager from onCreate to onDestroy. Pressing back calls finish directly.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.fragment.ReceivedFileFragment;
import com.renvifen.lib.ui.fragment.BaseFragment;

public class UIReceivedFileActivity extends StudentBaseActivity{
	/**
	 * tip：用于显示接收文件的页面
	 */
	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return showFragment(ReceivedFileFragment.class.getCanonicalName(), null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
	}
	
	@Override
	public void onBackPressed() {
		// finish() replaces the default back handling, so nothing else in super.onBackPressed
		// runs.
		finish();
	}
	// 当监听到老师下课后要实现的操作
	@Override
	public void finishedSelftFromRemote() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

}
