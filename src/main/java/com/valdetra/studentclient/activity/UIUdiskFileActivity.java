/*
 * Shows the USB disk file fragment, passing the launching intent's extras to it as arguments. The
 * activity stays in the shared activity manager from onCreate to onDestroy.
 */
package com.valdetra.studentclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.fragment.UdiskFileFragment;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * u盘文件页面
 */
public class UIUdiskFileActivity extends StudentBaseActivity {
	Intent mintent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		mintent=getIntent();
	}

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		Bundle bdBundle=null;
		// The intent is read again here rather than relying on the assignment in onCreate. If
		// there is no intent, the fragment gets null arguments.
		mintent=getIntent();
		if (mintent!=null) {
			bdBundle=mintent.getExtras();
		}
		return showFragment(UdiskFileFragment.class.getCanonicalName(), bdBundle);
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
