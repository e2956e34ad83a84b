/*
 * Lists two capture states, STOP and CAPTURE, each exposing its own name as a string value.
 */
package com.renvifen.studentclient.videospeak.bean;

public enum CaptureState {

	STOP("STOP"),
	CAPTURE("CAPTURE");

	private String value;

	private CaptureState(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
