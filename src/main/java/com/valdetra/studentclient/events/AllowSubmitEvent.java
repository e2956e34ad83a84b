/*
 * Mutable holder for one boolean flag, set by the constructor and readable or replaceable
 * afterwards.
 */
package com.valdetra.studentclient.events;

public class AllowSubmitEvent {

	private boolean isAllow;

	public AllowSubmitEvent(boolean isAllow){
		this.isAllow = isAllow;
	}

	public boolean isAllow() {
		return isAllow;
	}

	public void setAllow(boolean isAllow) {
		this.isAllow = isAllow;
	}
}
