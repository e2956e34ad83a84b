/*
 * Shows the remote exam list fragment, passing the launching intent's extras to it as arguments.
 * Unlike its neighbours, it does not register with the activity manager.
 */
package com.valdetra.studentclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.info.exam.RemoteExamFragment;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * 用于显示远程考试列表的Activity
 */
public class UIRemoteExamPageActivity extends StudentBaseActivity {

	@Override
	protected BaseFragment showSubView() {
		super.showSubView();
		return showFragment(RemoteExamFragment.class.getCanonicalName(),
				getIntent().getExtras());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// Runs after super.onDestroy on every destroy, including destroys caused by recreation,
		// and marks dialog 16 in RenvifenDlgManager as usable again.
		super.onDestroy();
		// 对话框再次使用，标识为true
		RenvifenDlgManager.getInstance().setShowDialogForUse(true, 16);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
}
