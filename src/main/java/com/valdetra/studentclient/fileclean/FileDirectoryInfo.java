package com.valdetra.studentclient.fileclean;

import java.io.Serializable;

/**
 * A folder offered for cleaning: its name and description, its path and size in bytes, whether it
 * is selected, a warning shown with it, and whether its cleaning has finished. Serializable, as
 * the selection travels to the cleaning page in a Bundle.
 */
public class FileDirectoryInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String description;
	private String path;
	private long directorySize;
	private boolean isSelected = false;
	private String waringInfo;
	private boolean isFinished = false;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getDirectorySize() {
		return directorySize;
	}

	public void setDirectorySize(long directorySize) {
		this.directorySize = directorySize;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getWaringInfo() {
		return waringInfo;
	}

	public boolean isFinished() {
		return isFinished;
	}

	public void setFinished(boolean isFinished) {
		this.isFinished = isFinished;
	}
}
