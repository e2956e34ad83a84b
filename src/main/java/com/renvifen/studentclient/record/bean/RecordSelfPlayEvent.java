/*
 * Mutable holder of a file, a current position, a play flag and a direction flag. The direction
 * flag starts as true (forward), while the play flag and the position start as false and 0 until
 * set.
 */
package com.renvifen.studentclient.record.bean;

public class RecordSelfPlayEvent {
	private RecordFileInfo fileInfo;
	private long currentPostion;
	private boolean isStateForward=true;//播放时候标示是向前还是向后，true 是向前，false是向后
	private boolean isPlay;
public boolean isPlay() {
		return isPlay;
	}
	public boolean isStateForward() {
		return isStateForward;
	}
	public void setStateForward(boolean stateForward) {
		isStateForward = stateForward;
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
