/*
 * Carries the start-or-stop request for playback: the activity reads the name field as the stream
 * URL, the flag to choose between starting and stopping, and the total as the value the progress
 * poll runs to.
 */
package com.renvifen.studentclient.cinema;

public class LiveItemEvent {
	private String sName;
	private int nChannel;
	private boolean bstart;
	private long ntotal;

	public LiveItemEvent(String sName, int nChannel, boolean bstart, long ntotal) {
		this.sName = sName;
		this.nChannel = nChannel;
		this.bstart = bstart;
		this.ntotal = ntotal;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public int getnChannel() {
		return nChannel;
	}

	public void setnChannel(int nChannel) {
		this.nChannel = nChannel;
	}

	public boolean isBstart() {
		return bstart;
	}

	public void setBstart(boolean bstart) {
		this.bstart = bstart;
	}

	public long getNtotal() {
		return ntotal;
	}

	public void setNtotal(long ntotal) {
		this.ntotal = ntotal;
	}
}
