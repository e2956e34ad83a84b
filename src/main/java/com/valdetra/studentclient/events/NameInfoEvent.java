/*
 * Mutable holder for a name string, an integer size and a show flag, all set together by the
 * constructor and each changeable through its own getter and setter pair.
 */
package com.valdetra.studentclient.events;

public class NameInfoEvent {
	
	private String szname;
	private int nsize;
	private boolean bshow;
	
	public NameInfoEvent(String szname, int nsize, boolean bshow){
		this.szname = szname;
		this.nsize = nsize;
		this.bshow = bshow;
	}
	
	public String getSzname() {
		return szname;
	}
	public void setSzname(String szname) {
		this.szname = szname;
	}
	
	public int getNsize() {
		return nsize;
	}
	public void setNsize(int nsize) {
		this.nsize = nsize;
	}
	
	public boolean isBshow() {
		return bshow;
	}
	public void setBshow(boolean bshow) {
		this.bshow = bshow;
	}	
}
