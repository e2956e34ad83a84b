/*
 * Holds one transfer item's name, total length, bytes received so far and a file-or-directory
 * flag. The list adapter divides the received length by the total to get its percentage and
 * progress bar.
 */
package com.valdetra.studentclient.newfile.receive;

public class FileInfo {
	private String fileName;
	private long fileLength;
	private long receiveFileLength;
	private boolean isFileType;
	
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public long getFileLength() {
		return fileLength;
	}
	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}
	public long getReceiveFileLength() {
		return receiveFileLength;
	}
	public void setReceiveFileLength(long receiveFileLength) {
		this.receiveFileLength = receiveFileLength;
	}
	public boolean isFileType() {
		return isFileType;
	}
	public void setFileType(boolean isFileType) {
		this.isFileType = isFileType;
	}
	
	/**
	 * Builds a new instance field by field instead of calling super.clone, so the class does not
	 * need to implement Cloneable.
	 */
	@Override
	public FileInfo clone(){
		FileInfo fileInfo = new FileInfo();
		fileInfo.setFileLength(getFileLength());
		fileInfo.setFileName(getFileName());
		fileInfo.setFileType(isFileType());
		fileInfo.setReceiveFileLength(getReceiveFileLength());
		return fileInfo;
	}
}
