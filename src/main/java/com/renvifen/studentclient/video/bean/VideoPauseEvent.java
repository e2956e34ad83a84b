package com.renvifen.studentclient.video.bean;

/**
 * Pauses (true) or resumes (false) the video recording timer.
 */
public class VideoPauseEvent {
	private boolean isPause;

	public VideoPauseEvent(boolean isPause) {
		this.isPause = isPause;
	}

	public boolean isPause() {
		return isPause;
	}
}
