/*
 * Mutable event pairing an integer status with a file path, which default to 0 and an empty string
 * and can be changed after construction.
 */
package com.valdetra.studentclient.fragment;

public class OralTrainRecordEvent{
	private int nstatus=0;
	private String szpath="";
	
	public OralTrainRecordEvent(int nstatus,String szpath) {
		super();
		this.nstatus = nstatus;
		this.szpath=szpath;
	}
	public int getStatus(){
		return nstatus;
	}
	public void setStatus(int nstatus){
		this.nstatus=nstatus;
	}
	public void setPath(String szpath){
		this.szpath=szpath;
	}
	public String getPath(){
		return szpath;
	}
}
