/*
 * Defines five recording states, each carrying a string equal to its own constant name, so
 * getValue() returns the same text as name(), for example "CancelPause".
 */
package com.renvifen.studentclient.record.bean;

/**
 * 录制状态的枚举
 */
public enum RecordSelfStateEnum {
	Start	("Start"),
	Pause	("Pause"),
	Stop	("Stop"),
	None	("None"),
	CancelPause("CancelPause");

	private String value;

	private RecordSelfStateEnum(String  value) {
		this.value = value;
	}

	public String  getValue() {
		return value;
		
	}
	
}
