/*
 * Dialog that mimics an activity's lifecycle. show runs onStart and onResume before displaying.
 * finish and dismiss run onPause, onStop and onDestroy before hiding. Its receiver finishes it
 * when a hide event names its exact class.
 */
package com.renvifen.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.renvifen.lib.utils.BusReceiver;
import com.squareup.otto.Subscribe;

public class RenvifenDialogActivity extends RenvifenDialog {
    
    class EventRecv extends BusReceiver {
        private RenvifenDialogActivity mea = null;
        
        public EventRecv(RenvifenDialogActivity ea) {
            mea = ea;
        }
        
        @Subscribe
        public void onActivityHideEvent(RenvifenActivityHideEvent ae) {
            // Subclasses of the bound class do not match, because the classes are compared with
            // equals.
            if (ae.getBindClass().equals(mea.getClass()))
                mea.finish();
        }
    }
    
    public RenvifenDialogActivity() {
        super();
    }
    
    private BusReceiver mrecvact = new EventRecv(this);  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
    }
    
    public void finish() {
        dismiss();
    }
    
    @Override
    public void dismiss() {
        // These hooks run on every dismiss call, even when not showing, since only super.dismiss
        // checks mInShow.
        onPause();
        onStop();
        onDestroy();
        super.dismiss();
    }
    
    @Override
    public void show() {
        onStart();
        onResume();
        super.show();
    }
    
    @Override
    protected void onStart() {
        
    }
    
    @Override
    protected void onStop() {
        
    }
    
    protected void onResume() {
        
    }

    
    protected void onPause() {
        
    }

    
    protected void onDestroy() {
        // Nulling the receiver makes repeated dismiss calls unregister it only once.
        if (mrecvact != null) {
            mrecvact.unregister();
            mrecvact = null;
        }
    }
    
    private Intent mintent = null;
    
    protected void setIntent(Intent intent) {
        mintent = intent;
    }
    
    public Intent getIntent() { return mintent; }

}
