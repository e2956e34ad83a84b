/*
 * Immutable pairing of an integer type code with a start flag, both fixed by the constructor and
 * exposed through getters.
 */
package com.valdetra.studentclient.events;

public class AndroidFunStateEvent {

	private int ntype = 0;
	private boolean bstart = false;

	public AndroidFunStateEvent(int ntype, boolean bstart){
		this.ntype = ntype;
		this.bstart = bstart;
	}

	public int getType(){
		return ntype;
	}

	public boolean getStart(){
		return bstart;
	}
}
