/*
 * Holds an integer commit value despite its boolean-sounding getter name. The value passes through
 * unchanged, with no range check.
 */
package com.renvifen.studentclient.record.bean;

public class RecordStopEvent {
	private int isCommit;
	public RecordStopEvent(int isCommit){
		this.isCommit = isCommit;
	}
	public int isCommit() {
		return isCommit;
	}
	public void setCommit(int isCommit) {
		this.isCommit = isCommit;
	}
}
