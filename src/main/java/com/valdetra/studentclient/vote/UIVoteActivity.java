/*
 * Hosts the student voting screen by showing a VoteStudentWindow fragment built from the extras of
 * the launching intent. It adds itself to AppActivityMannager on create and removes itself on
 * finish, and on destroy it calls RenvifenDlgManager.setShowDialogForUse(true, 16).
 */
package com.valdetra.studentclient.vote;

import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.activity.StudentBaseActivity;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.ui.fragment.BaseFragment;

public class UIVoteActivity extends StudentBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppActivityMannager.getInstance().addActivity(this);
	}
	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return showFragment(VoteStudentWindow.class.getCanonicalName(), getIntent().getExtras());
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RenvifenDlgManager.getInstance().setShowDialogForUse(true, 16);
	}
	@Override
	public void finish() {
		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
	}
}
