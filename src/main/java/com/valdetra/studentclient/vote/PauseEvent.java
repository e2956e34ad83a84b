/*
 * Bus event carrying one flag: true locks an item's answer controls, false unlocks them.
 */
package com.valdetra.studentclient.vote;

public class PauseEvent {
	private boolean isPause;

	public PauseEvent(boolean isPause) {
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
