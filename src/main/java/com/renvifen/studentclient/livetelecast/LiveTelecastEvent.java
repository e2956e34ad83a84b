/*
 * Carries a stream's target IP and port plus a start flag. LiveTelecastActivity only stops and
 * restarts capture and streaming when it receives this event with the flag set.
 */
package com.renvifen.studentclient.livetelecast;

/**
 * 事件：学生端开始直播
 */
public class LiveTelecastEvent {
	/**
	 * ip
	 */
	private String szip;
	/**
	 * 端口号
	 */
	private int mport;
	// 开始
	private boolean bstart;

	public LiveTelecastEvent(String szip, int mport, boolean bstart) {
		super();
		this.szip = szip;
		this.mport = mport;
		this.bstart = bstart;
	}

	public String getSzip() {
		return szip;
	}

	public void setSzip(String szip) {
		this.szip = szip;
	}

	public int getMport() {
		return mport;
	}

	public void setMport(int mport) {
		this.mport = mport;
	}

	public boolean isBstart() {
		return bstart;
	}

	public void setBstart(boolean bstart) {
		this.bstart = bstart;
	}
}
