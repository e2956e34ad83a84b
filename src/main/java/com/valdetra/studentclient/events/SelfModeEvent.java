/*
 * Holds one boolean mode flag, set by the constructor and changeable through setMode.
 */
package com.valdetra.studentclient.events;

public class SelfModeEvent {

	private boolean isMode;//false--授课模式，true--自习模式
	
	public SelfModeEvent(boolean isMode){
		this.isMode = isMode;
	}

	public boolean isMode() {
		return isMode;
	}

	public void setMode(boolean isMode) {
		this.isMode = isMode;
	}
	
	
}
