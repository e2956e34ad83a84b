package com.renvifen.studentclient.video.bean;

/**
 * Starts the video recording timer for the file at filePath.
 */
public class VideoStartEvent {
	private String filePath;

	public VideoStartEvent(String filePath) {
		this.filePath = filePath;
	}

	public String getFilePath() {
		return filePath;
	}
}
