/*
 * Holds one boolean; isDisable and setDisable read and write the field named isCall.
 */
package com.valdetra.studentclient.events;

public class DisableCallEvent {
	private boolean isCall;

	public DisableCallEvent(boolean isCall){
		this.isCall = isCall;
	}

	public boolean isDisable() {
		return isCall;
	}

	public void setDisable(boolean isCall) {
		this.isCall = isCall;
	}
}
