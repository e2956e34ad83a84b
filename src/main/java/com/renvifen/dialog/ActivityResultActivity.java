/*
 * Launches another activity on behalf of RenvifenDlgManager and hands its result back. onCreate
 * reads the request key and posts runReq to a handler. runReq tells the manager the activity is
 * active and looks up the request. It launches through the request's intent or its mdo helper and
 * marks the request started, or finishes at once if no request exists. onActivityResult fetches
 * the request again, reports this activity as destroyed, forwards the result to the request's
 * callback and finishes.
 */
package com.renvifen.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.renvifen.smart.banke.R;

public class ActivityResultActivity extends Activity {
    
    private int mKey = 0;
    private Handler mhandler = new Handler();
    private RenvifenDlgManager.ActivityResultReq mrr = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.setContentView(R.layout.excess_layout);
        
        // With no "reqkey" extra in the intent, the key falls back to the manager's last request
        // key.
        final int nkey = getIntent().getIntExtra("reqkey", RenvifenDlgManager.getInstance().getLastResultReqKey());
        mKey = nkey;
        // Launching is posted rather than called directly, so it runs after onCreate has returned.
        mhandler.post(new Runnable(){
            @Override
            public void run() {
                runReq();
            }
        });
    }
    
    private void runReq() {
        RenvifenDlgManager.getInstance().onActivityResultActivate(mKey);
        RenvifenDlgManager.ActivityResultReq rr = RenvifenDlgManager.getInstance().findActivityReq(mKey, true);
        if (rr != null) {
            mrr = rr;
            // A non-null intent takes priority; mdo is used only when mIntent is null, and with
            // both null nothing is launched but the request is still marked started.
            if (mrr.mIntent != null) {
                startActivityForResult(rr.mIntent, rr.mReqCode);
            } else if (mrr.mdo != null) {
                mrr.mdo.doStartActivityResult(this, rr.mReqCode);
            }
            RenvifenDlgManager.getInstance().markActivityReqStarted(mKey);
        } else {
            // No request under this key means nothing to wait for, so the activity closes itself.
            finish();
        }
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onActivityResult(int reqcode, int resultcode, Intent intent) {
        // The lookup here passes false where runReq passed true.
        mrr = RenvifenDlgManager.getInstance().findActivityReq(mKey, false);
        RenvifenDlgManager.getInstance().onActivityResultDestroyed(mKey);
        if (mrr != null && mrr.mCallback != null) {
            mrr.mCallback.onActivityResult(reqcode, resultcode, intent);
        }
        finish();
    }

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event){   
        // Back and menu presses return before super, so the default key handling never runs for
        // them.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
            return false;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
}
