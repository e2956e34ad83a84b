/*
 * Immutable pairing of an integer type code with a string payload; the constructor always replaces
 * the empty-string default, so a null argument comes back from getData.
 */
package com.valdetra.studentclient.events;

public class AndroidDataEvent {

	private int ntype = 0;
	private String szdata = "";
	
	public AndroidDataEvent(int ntype, String szdata){
		this.ntype = ntype;
		this.szdata = szdata;
	}
	
	public int getType(){
		return ntype;
	}
	
	public String getData(){
		return szdata;
	}
}
