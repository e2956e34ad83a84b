/*
 * Immutable pair of text and name strings; the constructor overwrites the empty defaults, so null
 * arguments come back unchanged from the getters.
 */
package com.valdetra.studentclient.events;

public class RecordMarkEvent {

	private String msztext = "";
	private String mszname = "";

	public RecordMarkEvent(String szText, String szName){
		msztext = szText;
		mszname = szName;
	}
	
	public String getText(){
		return msztext;
	}
	
	public String getName(){
		return mszname;
	}
}
