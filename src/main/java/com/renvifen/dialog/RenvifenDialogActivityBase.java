/*
 * Abstract activity base. onCreate inflates the layout given by getContentLayoutId, sets it as
 * content and then calls initViews, initListeners and initData in that order. Subclasses therefore
 * get views before listeners and listeners before data. A receiver finishes the activity when a
 * hide event names its exact class. showToast shows short toasts from text or a string resource.
 */
package com.renvifen.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.renvifen.lib.utils.BusReceiver;
import com.squareup.otto.Subscribe;

public abstract  class RenvifenDialogActivityBase extends FragmentActivity {
    
    
    public Context getContext() { return this; } 
    
    public abstract int getContentLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();
    
    class EventRecvt extends BusReceiver {
        private RenvifenDialogActivityBase mea = null;
        
        public EventRecvt(RenvifenDialogActivityBase ea) {
            mea = ea;
        }
      
        
        @Subscribe
        public void onActivityHideEvent(RenvifenActivityHideEvent ae) {
            // Matching uses the exact runtime class, so a hide event for a parent class leaves
            // subclasses open.
            if (ae.getBindClass().equals(mea.getClass()))
                mea.finish();
        }
    }

    private BusReceiver mrecvactt = new EventRecvt(this);  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated with no parent, before any subclass hook runs.
        View thisview = LayoutInflater.from(getContext()).inflate(getContentLayoutId(), null);
        setContentView(thisview);
        // Listeners are attached before initData, so views are fully wired when data is first
        // loaded.
        initViews();
        initListeners();
        initData();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver registers as the activity is made, so it leaves the bus once it is gone.
        mrecvactt.unregister();
    }
    
    public void showToast(String content) {
        Toast.makeText(getContext(), content, Toast.LENGTH_SHORT).show();
    }
    
    public void showToast(int stringId) {
        // The resource id is resolved to text through the activity's own context.
        Toast.makeText(getContext(), getContext().getString(stringId), Toast.LENGTH_SHORT).show();
    }
    
    

}
