/*
 * Mutable holder of a playing flag, a RecordFileInfo and a position. Until the setters run, these
 * default to false, null and 0. There is no constructor, so a receiver may see a partly filled
 * object.
 */
package com.renvifen.studentclient.record.bean;

/**
 * 播放状态的实体
 */
public class RecordPlayStateEvent {
	private boolean isPlaying;
	private RecordFileInfo fileInfo;
	private long postion;

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean playing) {
		isPlaying = playing;
	}

	public RecordFileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(RecordFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	public long getPostion() {
		return postion;
	}

	public void setPostion(long postion) {
		this.postion = postion;
	}
}
