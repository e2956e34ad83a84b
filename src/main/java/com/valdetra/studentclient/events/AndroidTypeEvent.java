/*
 * Immutable pairing of two integers, a type code and a data value, set once by the constructor.
 */
package com.valdetra.studentclient.events;

public class AndroidTypeEvent {

	private int ntype = 0;
	private int ndata = 0;
	
	public AndroidTypeEvent(int ntype, int ndata){
		this.ntype = ntype;
		this.ndata = ndata;
	}
	
	public int getType(){
		return ntype;
	}
	
	public int getData(){
		return ndata;
	}
}
