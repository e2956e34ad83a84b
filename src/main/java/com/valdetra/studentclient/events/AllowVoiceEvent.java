/*
 * Immutable pair of boolean flags fixed at construction; the constructor always overwrites both
 * false field defaults.
 */
package com.valdetra.studentclient.events;

public class AllowVoiceEvent{
	private boolean isVoice = false;
	private boolean isEnable = false;
	
	public AllowVoiceEvent(boolean isVoice, boolean isEnable){
		this.isVoice = isVoice;
		this.isEnable = isEnable;
	}

	public boolean isVoice() {
		return isVoice;
	}
	
	public boolean isEnable() {
		return isEnable;
	}
}
