/*
 * Stores a name string and an id string but exposes neither, since the class has no getters.
 */
package com.valdetra.studentclient.events;

public class StudentNameEvent {
	
	private String szname = "";
	private String szid = "";
	
	public StudentNameEvent(String szname, String szid){
		this.szname = szname;
		this.szid = szid;
	}
	
}
