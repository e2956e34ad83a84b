/*
 * Hosts FileNewReceiveFragment for incoming remote file transfers, filled from the launching
 * intent's extras. Its lifetime is bracketed by two local broadcasts, ThumbService.stop_sendThumb
 * when created and ThumbService.startSendthumb when destroyed, and it is registered with the
 * activity manager in between.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.ThumbService;
import com.valdetra.studentclient.newfile.receive.FileNewReceiveFragment;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * 
 * @描述：远程传输文件主类
 *
 */
public class UIFileReceivingActivity extends StudentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
		LocalBroadcastManager.getInstance(this).sendBroadcast(ThumbService.stop_sendThumb);
	}
	
	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		// Extras are null when the intent carries none; they are passed to the fragment as they
		// are.
		return showFragment(FileNewReceiveFragment.class.getCanonicalName(), getIntent().getExtras());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).sendBroadcast(ThumbService.startSendthumb);
		AppActivityMannager.getInstance().removeActivity(UIFileReceivingActivity.this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}
}
