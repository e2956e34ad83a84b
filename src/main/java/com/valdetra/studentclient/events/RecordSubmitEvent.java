/*
 * Immutable pair of an integer type and a file string, both fixed by the constructor and exposed
 * through getters.
 */
package com.valdetra.studentclient.events;

public class RecordSubmitEvent {

	private int nType = 0;
	private String sFile = "";
	
	public RecordSubmitEvent(int nType, String sFile){
		this.nType = nType;
		this.sFile = sFile;
	}
	
	public int getType(){
		return nType;
	}
	
	public String getFile(){
		return sFile;
	}
}
