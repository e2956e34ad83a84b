/*
 * Bus event: true requests a screen lock, false an unlock.
 */
package com.valdetra.studentclient;

public class ScreenLockReqEvent {
	private boolean mlockreq=false;
	
	public ScreenLockReqEvent(boolean lockreq){
		mlockreq = lockreq;
	}

	public boolean isLockReq() {
		return mlockreq;
	}
}
