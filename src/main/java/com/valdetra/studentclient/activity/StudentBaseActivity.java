package com.valdetra.studentclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.MainActivity;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * Base of the student's screens: the main frame of MainActivity (top bar, bottom bar, the centre
 * container) with one fragment in the centre. A screen names its fragment in showSubView, which
 * runs once the frame is built and again when the screen is brought back by a new command, so the
 * fragment shows that command's extras. When the teacher ends the task, the screen closes.
 */
public class StudentBaseActivity extends MainActivity {

	/**
	 * The fragment in the centre container, as showSubView or showFragment returned it.
	 */
	protected BaseFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragment = showSubView();
	}

	/**
	 * Subclasses show their fragment here (with showFragment) and return it. Shows nothing by
	 * default.
	 */
	protected BaseFragment showSubView() {
		return null;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		fragment = showSubView();
	}

	/**
	 * The teacher stopped the task: the screen closes. Screens that stay open override this.
	 */
	@Override
	public void finishedSelftFromRemote() {
		super.finishedSelftFromRemote();
		finish();
	}
}
