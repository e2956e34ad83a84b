package com.renvifen.lib.entity;

/**
 * A channel offered in a list of channels; checked marks the one chosen.
 */
public class ChannelBean {
	private String channelName;
	private boolean isChecked = false;

	public String getChannelName() {
		return channelName;
	}

	public boolean isChecked() {
		return isChecked;
	}
}
