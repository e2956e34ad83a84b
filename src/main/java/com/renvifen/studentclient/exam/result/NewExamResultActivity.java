/*
 * Hosts ExamResultFragment and passes it this activity's intent extras; it stays registered with
 * AppActivityMannager from onCreate until onDestroy.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.activity.StudentBaseActivity;
import com.renvifen.lib.ui.fragment.BaseFragment;

public class NewExamResultActivity extends StudentBaseActivity {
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
		return showFragment(ExamResultFragment.class.getCanonicalName(), getIntent().getExtras());
	}

	/**
	 * setIntent is not called, so getIntent, and the extras shown, stay those of the launching
	 * intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
}
