/*
 * Registers itself on the shared bus when constructed; the flag keeps register and unregister from
 * running twice in a row.
 */
package com.renvifen.lib.utils;

public class BusReceiver {

	private boolean mRegister=false;
	
	public BusReceiver(){
		BusProvider.getInstance().register(this);
		mRegister=true;
	}
	
	public void unregister(){
		if(mRegister){
			mRegister=false;
			BusProvider.getInstance().unregister(this);
		}
	}
	
	public void register(){
		if(!mRegister){
			
			BusProvider.getInstance().register(this);
			mRegister=true;
		}
	}
}
