/*
 * Immutable triple of an integer state, an integer type and a string payload, fixed by the
 * constructor; the field defaults never survive construction.
 */
package com.valdetra.studentclient.events;

public class RandCallDataEvent {

	private int nstate = 0;
	private int ntype = 0;
	private String szdata = "";
	
	public RandCallDataEvent(int nstate, int ntype, String szdata){
		this.nstate = nstate;
		this.ntype = ntype;
		this.szdata = szdata;
	}
	
	public int getState(){
		return nstate;
	}
	
	public int getType(){
		return ntype;
	}
	
	public String getData(){
		return szdata;
	}
}
