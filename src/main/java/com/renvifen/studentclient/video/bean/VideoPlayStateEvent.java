/*
 * Plain holder for playback state: whether playing, which recorded file, and a position value,
 * each read and written through its own getter and setter.
 */
package com.renvifen.studentclient.video.bean;

import com.renvifen.studentclient.record.bean.RecordFileInfo;

public class VideoPlayStateEvent {
	
	private boolean isPlaying;
	
	private RecordFileInfo fileInfo;
	
	private long postion;

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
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
