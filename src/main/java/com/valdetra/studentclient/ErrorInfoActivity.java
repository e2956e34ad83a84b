package com.valdetra.studentclient;

import android.os.Message;

import com.renvifen.lib.activity.ActivityBase;

/**
 * Uses layout id 0, handles no messages, and leaves every setup hook empty.
 */
public class ErrorInfoActivity extends ActivityBase {

	@Override
	public int getContentLayoutId() {
		return 0;
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initListeners() {
	}

	@Override
	public boolean handleMessage(Message paramMessage) {
		return false;
	}

	@Override
	public void initData() {		
	}

}
