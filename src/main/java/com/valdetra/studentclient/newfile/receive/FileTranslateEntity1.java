package com.valdetra.studentclient.newfile.receive;

/**
 * One item (a file, or a folder with what it holds) received from the teacher, as the receive
 * list shows it. fileInfo carries the bytes received of the file being written. over is set when
 * the item's transfer has ended, receiveComplete when it ended well, errorCode when it failed.
 */
public class FileTranslateEntity1 implements Cloneable {
	private String fileName;
	private String filePath;
	/** true for a file, false for a folder. */
	private boolean isFileType;
	private boolean isReceiveComplete = false;
	private boolean isOver = false;
	private int errorCode;
	private FileInfo fileInfo;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public boolean isFileType() {
		return isFileType;
	}

	public void setFileType(boolean isFileType) {
		this.isFileType = isFileType;
	}

	public boolean isReceiveComplete() {
		return isReceiveComplete;
	}

	public void setReceiveComplete(boolean isReceiveComplete) {
		this.isReceiveComplete = isReceiveComplete;
	}

	public boolean isOver() {
		return isOver;
	}

	public void setOver(boolean isOver) {
		this.isOver = isOver;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public FileInfo getFileInfo() {
		return fileInfo;
	}

	public void setFileInfo(FileInfo fileInfo) {
		this.fileInfo = fileInfo;
	}

	/** A copy whose FileInfo is a copy too, so later progress on this item leaves it unchanged. */
	@Override
	public FileTranslateEntity1 clone() {
		FileTranslateEntity1 copy = new FileTranslateEntity1();
		copy.fileName = fileName;
		copy.filePath = filePath;
		copy.isFileType = isFileType;
		copy.isReceiveComplete = isReceiveComplete;
		copy.isOver = isOver;
		copy.errorCode = errorCode;
		copy.fileInfo = fileInfo == null ? null : fileInfo.clone();
		return copy;
	}
}
