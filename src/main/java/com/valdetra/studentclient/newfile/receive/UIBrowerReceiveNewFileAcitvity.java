/*
 * Hosts ReceivedNewFileFragment and passes the intent's "path" bundle to it as arguments; back
 * simply finishes the activity.
 */
package com.valdetra.studentclient.newfile.receive;

import com.valdetra.studentclient.activity.StudentBaseActivity;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * 二级目录
 */
public class UIBrowerReceiveNewFileAcitvity extends StudentBaseActivity {

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return showFragment(ReceivedNewFileFragment.class.getCanonicalName(), getIntent().getBundleExtra("path"));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finishedSelftFromRemote() {

	}
}
