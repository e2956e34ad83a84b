/*
 * Immutable pair of an integer type code and a remote directory, fixed in the constructor and read
 * through getters.
 */
package com.renvifen.studentclient.record.bean;

public class RecordHistoryEvent {
	private int nType;
	private String sRemoteDir;
	
	public  RecordHistoryEvent(int nType,String sRemoteDir) {
		super();
		this.nType=nType;
		this.sRemoteDir = sRemoteDir;
	}
	public  int getType(){
		return nType;	}
	public  String getRemoteDir(){
		return sRemoteDir;	}
}
