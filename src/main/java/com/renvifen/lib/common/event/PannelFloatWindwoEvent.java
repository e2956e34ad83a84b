package com.renvifen.lib.common.event;

/**
 * Asks FloatWindowService to show (true) or hide (false) the floating home panel.
 */
public class PannelFloatWindwoEvent {
	private boolean isShow;

	public PannelFloatWindwoEvent(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}
}
