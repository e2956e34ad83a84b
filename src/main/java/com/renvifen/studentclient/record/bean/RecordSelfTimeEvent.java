package com.renvifen.studentclient.record.bean;

/**
 * Seconds recorded so far by the bottom record bar, posted once a second while it records.
 */
public class RecordSelfTimeEvent {
	private int recordTime;

	public RecordSelfTimeEvent(int recordTime) {
		this.recordTime = recordTime;
	}

	public int getRecordTime() {
		return recordTime;
	}
}
