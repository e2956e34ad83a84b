/*
 * Mutable holder for one pause flag; the constructor always replaces the true field default, and
 * toString prints the current flag value.
 */
package com.valdetra.studentclient.events;

public class ThumbServiceEvent {
	private boolean isPauseSendingThumb = true;

	public ThumbServiceEvent(boolean isPauseSendingThumb){
		this.isPauseSendingThumb = isPauseSendingThumb;
	}

	public boolean isPauseSendingThumb() {
		return isPauseSendingThumb;
	}

	public void setPauseSendingThumb(boolean isPauseSendingThumb) {
		this.isPauseSendingThumb = isPauseSendingThumb;
	}

	@Override
	public String toString() {
		return "ThumbServiceEvent [isPauseSendingThumb=" + isPauseSendingThumb
				+ "]";
	}

}
