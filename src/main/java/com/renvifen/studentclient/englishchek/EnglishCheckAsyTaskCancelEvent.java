/*
 * Mutable event object holding one cancel flag, set when the event is built and changeable later
 * through its setter.
 */
package com.renvifen.studentclient.englishchek;

public class EnglishCheckAsyTaskCancelEvent {
	
	private boolean isCancel;

	public EnglishCheckAsyTaskCancelEvent(boolean isCancel){
		this.isCancel = isCancel;
	}
	
	public boolean isCancel() {
		return isCancel;
	}
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

}
