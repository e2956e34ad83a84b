package com.renvifen.studentclient.record.bean;

import java.io.File;

/**
 * One recorded file: name, path, length in seconds (RecordFileTable.RecordTime), the file itself
 * and its record type. isChecked and nStatus are the list's selection and commit state (nStatus:
 * 0 local, 1 committing, 2 committed, -1 failed). Lists sort by file name, which ends in the
 * recording's yyyyMMdd_HHmmss time.
 */
public class RecordFileInfo implements Comparable<RecordFileInfo> {
	private String fileName;
	private String filePath;
	private int timeLength;
	private File file;
	private int type;

	public boolean isChecked = false;
	public int nStatus = 0;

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

	public int getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(int timeLength) {
		this.timeLength = timeLength;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int compareTo(RecordFileInfo another) {
		String name = fileName == null ? "" : fileName;
		String otherName = another.getFileName() == null ? "" : another.getFileName();
		return name.compareTo(otherName);
	}
}
