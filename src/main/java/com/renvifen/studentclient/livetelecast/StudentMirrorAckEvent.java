/*
 * Holds a device MAC address, stored in szip, and a type code. LiveTelecastActivity closes itself
 * when the type is 2 and the MAC is not this device's.
 */
package com.renvifen.studentclient.livetelecast;

public class StudentMirrorAckEvent {
	/**
	 * 设备MAC地址
	 */
	private String szip;
	/**
	 * 类型
	 */
	private int ntype;

	public StudentMirrorAckEvent(String szip, int ntype) {
		super();
		this.szip = szip;
		this.ntype = ntype;
	}

	public String getSzip() {
		return szip;
	}

	public void setSzip(String szip) {
		this.szip = szip;
	}

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

}
