/*
 * Home screen that shows HomeFragment with no arguments and gives the dialog manager this activity
 * as its context. It calls fullScrennDisplay(false) each time it returns to the front.
 * stopAndShowHome and finishedSelftFromRemote are overridden with empty bodies, so neither acts on
 * the home screen.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.fragment.HomeFragment;
import com.renvifen.dialog.RenvifenDlgManager;

public class UIHomeActivity extends StudentBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RenvifenDlgManager.getInstance().initContext(this);
        // The shown fragment is stored in the inherited fragment field.
        fragment = showFragment(HomeFragment.class.getCanonicalName(), null);

        AppActivityMannager.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only once at creation.
        fullScrennDisplay(false);
    }

    @Override
    public synchronized void stopAndShowHome() {
        //do nothing
    }

    /**
     * desp : 远程关闭自身不使用
     */
    @Override
    public void finishedSelftFromRemote() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppActivityMannager.getInstance().removeActivity(UIHomeActivity.this);
    }

}
