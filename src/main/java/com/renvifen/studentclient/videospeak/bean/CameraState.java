/*
 * Enumerates three camera states, each carrying its own name as its string value.
 */
package com.renvifen.studentclient.videospeak.bean;

public enum CameraState {

	PAUASE("PAUASE"), STOP("STOP"), RUNNING("RUNNING");

	private String value;

	private CameraState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
