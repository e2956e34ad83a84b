package com.valdetra.studentclient.filedemand;

import com.renvifen.lib.entity.BaseEntity;

/**
 * One row of the file-demand server's listing or search result: a file or a folder with its link
 * (relative to the folder listed), last-modified text and size in bytes (0 for folders).
 */
public class FileDemandBean extends BaseEntity {
	private static final long serialVersionUID = 1L;

	private String fileName;
	private String url;
	private String lastModify;
	private long fileSize;
	private boolean directory;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLastModify() {
		return lastModify;
	}

	public void setLastModify(String lastModify) {
		this.lastModify = lastModify;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/** SortList sorts the rows by this method's name, folders first with "desc" */
	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}

	@Override
	public String toString() {
		return "FileDemandBean [fileName=" + fileName + ", url=" + url
				+ ", directory=" + directory + "]";
	}
}
