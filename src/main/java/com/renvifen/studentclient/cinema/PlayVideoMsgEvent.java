/*
 * Carries the name of the playlist entry to make current. The activity reads only that name: it
 * clears the playing flag on every entry, sets it on the first entry with a matching name, and
 * leaves no entry current when none matches.
 */
package com.renvifen.studentclient.cinema;

public class PlayVideoMsgEvent {
	private String sCurrentName;
	private String sChannelName;
	private int nChannel;
	private boolean bplay;

	public PlayVideoMsgEvent(String sCurrentName, String sChannelName,
			int nChannel, boolean bplay) {
		this.sCurrentName = sCurrentName;
		this.sChannelName = sChannelName;
		this.nChannel = nChannel;
		this.bplay = bplay;
	}

	public String getsCurrentName() {
		return sCurrentName;
	}

	public void setsCurrentName(String sCurrentName) {
		this.sCurrentName = sCurrentName;
	}

	public String getsChannelName() {
		return sChannelName;
	}

	public void setsChannelName(String sChannelName) {
		this.sChannelName = sChannelName;
	}

	public int getnChannel() {
		return nChannel;
	}

	public void setnChannel(int nChannel) {
		this.nChannel = nChannel;
	}

	public boolean isBplay() {
		return bplay;
	}

	public void setBplay(boolean bplay) {
		this.bplay = bplay;
	}
}
