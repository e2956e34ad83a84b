/*
 * Mutable holder for one boolean submit flag, set by the constructor and changeable through
 * setSubmit.
 */
package com.valdetra.studentclient.events;

public class FileSubmitEvent {

	private boolean isSubmit;

	public FileSubmitEvent(boolean isSubmit){
		this.isSubmit = isSubmit;
	}

	public boolean isSubmit() {
		return isSubmit;
	}

	public void setSubmit(boolean isSubmit) {
		this.isSubmit = isSubmit;
	}
}
