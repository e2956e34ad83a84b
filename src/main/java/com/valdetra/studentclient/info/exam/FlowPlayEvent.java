package com.valdetra.studentclient.info.exam;

import java.io.Serializable;

/**
 * The teacher's exam audio to play in ExamFlowPlayWindow: start or stop, the media url and its
 * length in seconds. Sent in the "playInfo" entry of the "playInfoKey" bundle of a local broadcast
 * with the action ExamFlowPlayWindow.ExamFlowPlayWindowAction.
 */
public class FlowPlayEvent implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean start;
	private String url;
	private int totalTime;

	public FlowPlayEvent(boolean start, String url, int totalTime) {
		this.start = start;
		this.url = url;
		this.totalTime = totalTime;
	}

	public boolean isStart() {
		return start;
	}

	public String getUrl() {
		return url;
	}

	public int getTotalTime() {
		return totalTime;
	}
}
