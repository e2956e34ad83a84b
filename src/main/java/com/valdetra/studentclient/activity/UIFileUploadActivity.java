/*
 * Hosts UploadFileFragment for file upload, handing it the launching intent's extras, and stays
 * registered with the activity manager from onCreate to onDestroy. finishedSelftFromRemote is
 * overridden with an empty body, so a remote close request does nothing here.
 */
package com.valdetra.studentclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.fragment.UploadFileFragment;
import com.renvifen.lib.ui.fragment.BaseFragment;

/**
 * 
 * @描述：文件上传
 *
 */
public class UIFileUploadActivity extends StudentBaseActivity {

    Intent mintent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppActivityMannager.getInstance().addActivity(this);
        mintent = getIntent();
    }

    @Override
    protected BaseFragment showSubView() {
        super.showSubView();
        Bundle bdBundle = null;
        // Reads the intent again instead of relying on the field set in onCreate, and passes null
        // extras when there is no intent.
        mintent = getIntent();
        if (mintent != null) {
            bdBundle = mintent.getExtras();
        }
        return showFragment(UploadFileFragment.class.getCanonicalName(), bdBundle);
    }

    @Override
	protected void onDestroy() {
		super.onDestroy();
		AppActivityMannager.getInstance().removeActivity(UIFileUploadActivity.this);
	}
	
	@Override
	public void finish() {
		super.finish();
	}

    /**
     * desp : 远程关闭自身不使用
     */
    @Override
    public void finishedSelftFromRemote() {
    }
}
