/*
 * Tracks a presentation type and, on wireless builds, shows or dismisses a lock dialog through the
 * dialog manager. The lock shows only while the type is 0 and the student state manager reports
 * not being in shifan sender mode. Login events switch all dialogs on or off.
 */
package com.renvifen.dialog;

import android.widget.TextView;

import com.renvifen.lib.utils.BusReceiver;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.smart.banke.R;
import com.renvifen.stustate.StuStateChangeEvent;
import com.renvifen.stustate.StuStateManager;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

public class RenvifenSmartSupport {
	private static RenvifenSmartSupport ess = new RenvifenSmartSupport();
	private ScreenLock mscreenLock = null;
	private int mPresentType = -1;

	public static RenvifenSmartSupport getInstance(){
		return ess;
	}
	
	private RenvifenSmartSupport(){
		
	}
	
	class ScreenLock extends RenvifenDialog{
		public ScreenLock(){
			setLayoutId(R.layout.wireless_lock_layout);

			// A z-order of -100 lets any dialog with a higher z-order show above the lock.
			setZOrder(-100);
			
			TextView tv = (TextView)findViewById(R.id.please_watch_screen_tv);
			tv.setText("");
		}
	}
	
	

	public int getPresentType() {
		return mPresentType;
	}

	/**
	 * Example: type 0 with isInShifanSender false shows the lock, creating it once. Any other
	 * type, or a true result, dismisses and discards it.
	 */
	private void updateScreenLock(){
		if(VersionControlConfig.getVersion().isWireless()){
			boolean bshowlock = false;
			if(mPresentType == -1){
				bshowlock = false;
			}else if(mPresentType == 0){
				bshowlock = !StuStateManager.getInstance().isInShifanSender();
			}else{ 
				bshowlock = false;
			}

			if(bshowlock){
				if(mscreenLock == null){
					mscreenLock = new ScreenLock();
				}

				mscreenLock.show();
			}else if(mscreenLock != null){
				mscreenLock.dismiss();
				mscreenLock = null;
			}
		}
	}
	
	public void setPresentType(int ntype){
		if(mPresentType != ntype){
			mPresentType = ntype;

			updateScreenLock();
		}
	}
	
	
	/**
	 * The login handler calls setShowDialog, which bypasses the manager's hide-reason mask.
	 */
	private BusReceiver mbusrecvBusReceiver = new BusReceiver(){
		@Subscribe
		public void onLoginEvent(final LoginChangeEvent ce){
			boolean blogin = LoginState.getInstance().isLogin();

			if(blogin){
				RenvifenDlgManager.getInstance().setShowDialog(true);
			}else {
				RenvifenDlgManager.getInstance().setShowDialog(false);
			}
		}

		@Subscribe
		public void onStuStateChangeEvent(final StuStateChangeEvent ce){
			updateScreenLock();
		}

	};

}
