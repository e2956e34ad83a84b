/*
 * Carries one boolean pause flag, set in the constructor and changeable with setPause.
 */
package com.renvifen.studentclient.record.bean;

public class RecordPauseEvent {
	private boolean isPause;
	public RecordPauseEvent(boolean isPause) {
		super();
		this.isPause = isPause;
	}
	public boolean isPause() {
		return isPause;
	}
	public void setPause(boolean isPause) {
		this.isPause = isPause;
	}
	
}
