package com.renvifen.lib.entity;

/**
 * A file being sent or received, with its progress in bytes: translateSize of fileTotalSize.
 * sender is who sends it (its address or a title) and senderName, when known, its name.
 */
public class FileTranslateEntity {
	public String fileName;
	public String filePath;
	public long fileTotalSize;
	public long translateSize;
	/** Progress in percent, 0 to 100. */
	public float pecent;
	public boolean isComplete = false;
	public String sender;
	public String senderName;

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public void setFileTotalSize(long fileTotalSize) {
		this.fileTotalSize = fileTotalSize;
	}

	public void setTranslateSize(long translateSize) {
		this.translateSize = translateSize;
	}

	public float getPecent() {
		return pecent;
	}

	public String getSender() {
		return sender;
	}
}
