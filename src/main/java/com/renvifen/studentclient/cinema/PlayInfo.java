/*
 * Holds one playlist entry. Its name is the key for lookup and removal, the flag marks the row
 * shown as playing, and the URL and total are filled in by the live-item event while the entry is
 * current.
 */
package com.renvifen.studentclient.cinema;

public class PlayInfo {
	private String sName;
	private int nChannel;
	private String mUrl;
	private long nTotal;
	private boolean bstart;

	public long getnTotal() {
		return nTotal;
	}

	public void setnTotal(long nTotal) {
		this.nTotal = nTotal;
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

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}
}
