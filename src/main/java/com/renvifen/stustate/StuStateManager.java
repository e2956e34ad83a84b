/*
 * Holds one boolean flag in an eagerly created singleton. Setting the flag posts a
 * StuStateChangeEvent on the bus only when the value actually changes. A subscribed receiver
 * clears the flag once a login change leaves the user logged out.
 */
package com.renvifen.stustate;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.BusReceiver;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.squareup.otto.Subscribe;

public class StuStateManager {
	private static StuStateManager ssmManager = new StuStateManager();
	private boolean mInShifanSender  = false;
	public static StuStateManager getInstance(){
		return ssmManager;
	}
	

    /**
     * Calls reset only when the login state reports logged out; when the user is logged in, the
     * flag is left as it is.
     */
    private   BusReceiver mbs = new BusReceiver(){ 
        @Subscribe
        public void onLoginChange(LoginChangeEvent ce){
        	boolean blogin = LoginState.getInstance().isLogin();
        	if(!blogin){
        		reset(); 
        	}
        }};
	
	
	public void setInShifanSender(boolean bin){
		// Posts only on a real change, so repeated calls with the same value send no events.
		if(!(mInShifanSender == bin)){
			mInShifanSender = bin;
			BusProvider.getInstance().post(new StuStateChangeEvent());
		}
	}
	
	public boolean isInShifanSender(){
		return mInShifanSender;
	}
	
	private void  reset(){
		setInShifanSender(false);
	}

}
