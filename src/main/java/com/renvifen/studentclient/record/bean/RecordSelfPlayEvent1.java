/*
 * Has the same file, position and play fields as RecordSelfPlayEvent, but no direction flag. Its
 * play flag defaults to false and its position to 0.
 */
package com.renvifen.studentclient.record.bean;

public class RecordSelfPlayEvent1 {
	private RecordFileInfo fileInfo;
	private long currentPostion;
	private boolean isPlay;
public boolean isPlay() {
		return isPlay;
	}
	public void setPlay(boolean play) {
		isPlay=play;
	}
	public long getCurrentPostion() {
		return currentPostion;
	}
	public void setCurrentPostion(long currentPostion) {
		this.currentPostion = currentPostion;
	}
	public RecordFileInfo getFileInfo() {
		return fileInfo;
	}
	public void setFileInfo(RecordFileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

}
