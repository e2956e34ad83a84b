/*
 * Carries a file path, an integer record type and a file count. All three are set in the
 * constructor and can be changed afterwards through setters. No range is checked.
 */
package com.renvifen.studentclient.record.bean;

public class RecordStartEvent {
	/**文件路径*/
	private String filePath;
	
	/**录制类型*/
	private int recordType;
	
	/**文件数量*/
	private int fileCount;
	
	public RecordStartEvent(String filePath,int recordType,int fileCount){
		this.filePath = filePath;
		this.recordType = recordType;
		this.fileCount = fileCount;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getRecordType() {
		return recordType;
	}

	public void setRecordType(int recordType) {
		this.recordType = recordType;
	}

	public int getFileCount() {
		return fileCount;
	}

	public void setFileCount(int fileCount) {
		this.fileCount = fileCount;
	}
	
	
}
