package com.renvifen.studentclient.pen;

/**
 * Asks FloatWindowService to show (true) or hide (false) the pen panel.
 */
public class PenPannelEvent {
	private boolean isShow;

	public PenPannelEvent(boolean isShow) {
		this.isShow = isShow;
	}

	public boolean isShow() {
		return isShow;
	}
}
