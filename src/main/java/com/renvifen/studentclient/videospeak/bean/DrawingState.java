/*
 * Tracks whether the local preview is drawn; LocalCamera switches it between DRAWING and STOP.
 */
package com.renvifen.studentclient.videospeak.bean;

public enum DrawingState {

	STOP("STOP"), DRAWING("DRAWING");

	private String value;

	private DrawingState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
