/*
 * Holds one state string, set once and read back.
 */
package com.valdetra.studentclient.events;

public class SpeakStateEvent {

	private String state;
	public SpeakStateEvent(String state){
		this.state = state;
	}
	
	public String getState() {
		return state;
	}
}
