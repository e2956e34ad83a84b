/*
 * Hosts the remote exam screen by showing a CompositeExamWindow fragment, and keeps itself in
 * AppActivityMannager's list from onCreate until onDestroy.
 */
package com.valdetra.studentclient.info.exam;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.activity.StudentBaseActivity;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * 
 * 远端考试主界面
 *
 */
public class UIExamPageActivity extends StudentBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(this);
	}
	
	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		// The fragment gets this activity's intent extras unchanged; they are null when the intent
		// carried none.
		return showFragment(CompositeExamWindow.class.getCanonicalName(),getIntent().getExtras());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public void finishedSelftFromRemote() {
		
	}
}
