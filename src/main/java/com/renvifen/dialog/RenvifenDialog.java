/*
 * Full-screen, non-cancelable dialog whose window is built on RenvifenDlgManager's context, except
 * in the boolean constructor. Its content view is fixed by the first non-null view set. show and
 * dismiss are guarded by mInShow, so the screen wake lock is locked once per show and released
 * once per dismiss. isShowing reports that flag rather than the window's state.
 */
package com.renvifen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renvifen.lib.utils.ScreenWakeLockUtils;
import com.renvifen.sdk.R;

public class RenvifenDialog extends Dialog {
    
    private ScreenWakeLockUtils.ScreenWakeLock mscreenlock = new ScreenWakeLockUtils.ScreenWakeLock();
    
    /**
     * Plain stored value; the EXSOFTDLG_Z_ constants below run from -1000 to 1000, with 0 as
     * normal.
     */
    private int mZorder = 0;
    
    public int getZOrder() { return mZorder; }
    public void setZOrder(int n) { mZorder = n; }
    
    public static final int EXSOFTDLG_Z_HIGHEST = 1000;
    public static final int EXSOFTDLG_Z_HIGH = 100;
    public static final int EXSOFTDLG_Z_NORMAL = 0;
    public static final int EXSOFTDLG_Z_LOW = -100;
    public static final int EXSOFTDLG_Z_LOWEST = -1000;
    
    private Context mcontext;
    
    public RenvifenDialog() {
        // The window uses the manager's context, while mcontext is used only for inflating in
        // setLayoutId.
        super(RenvifenDlgManager.getInstance().getContext(), R.style.dialog_fullscreen);
        mcontext = RenvifenDlgManager.getInstance().getContext();
        commoninit();
    }
    
    public RenvifenDialog(Context c) {
        super(RenvifenDlgManager.getInstance().getContext(), R.style.dialog_fullscreen);
        mcontext = c;
        commoninit();
    }
    
    public RenvifenDialog(Context c, int nstyle) {
        super(RenvifenDlgManager.getInstance().getContext(), nstyle);
        mcontext = c;
        commoninit();
    }
    
    /**
     * Only this constructor builds the window on c itself; usectx is never read.
     */
    public RenvifenDialog(Context c,  boolean usectx) {
        super(c, R.style.dialog_fullscreen);
        mcontext = c;
        commoninit();
    }
    
    
    
    void commoninit() {
        this.setCancelable(false);
        try {
            // mView is still null here, so this passes null and is ignored unless a subclass
            // overrides getContentView to supply a view.
            this.setContentView(getContentView());
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    
    private View mView = null;

    @Override
    public void setContentView(View nview) {
        // Only the first non-null view is accepted; later calls, including setLayoutId, leave it
        // in place.
        if (mView == null && nview != null) {
            super.setContentView(nview);
            mView = nview;
        }
    }

    /**
     * @return the mView
     */
    public View getContentView() {
        return mView;
    }
    
    private boolean mInShow = false;

    @Override
    public void show() {
        if (!mInShow) {
            mInShow = true;
            super.show();
            mscreenlock.lock(getContext());
        }
    }

    @Override
    public boolean isShowing() {
        // The flag is returned, so a window closed without dismiss still counts as showing.
        return mInShow;
    }

    @Override
    public void dismiss() {
        if(mInShow) {
            mInShow = false;
            super.dismiss();
            mscreenlock.unlock();
        }
    }
    
    public void setLayoutId(int rid) {
        if (mView == null) {
            // The layout is inflated with mcontext and no parent, then goes through the one-time
            // setContentView.
            View pview = LayoutInflater.from(mcontext).inflate(rid, null);
            this.setContentView(pview);
        }
    }
    
}
