package com.renvifen.lib.entity;

/**
 * A file or folder as the file lists show it. Two entries are equal when they have the same full
 * path (pathWithName); lists sort folders first, then by name.
 */
public class FileInformation extends BaseEntity implements Comparable<FileInformation> {
	/** The media store id, for thumbnails. */
	public String id;
	public String name;
	/** Full path of the file. */
	public String pathWithName;
	/** The folder holding the file. */
	public String parentPath;
	public String thumbPath;
	/** The kind of file ("image", "video", ...), as the list that fills it names it. */
	public String fileType;
	public long fileSize;
	public long updateTime;
	public boolean isDir;
	public boolean isChecked;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPathWithName() {
		return pathWithName;
	}

	public void setPathWithName(String pathWithName) {
		this.pathWithName = pathWithName;
	}

	public String getParentPath() {
		return parentPath;
	}

	public void setParentPath(String parentPath) {
		this.parentPath = parentPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	@Override
	public int compareTo(FileInformation another) {
		if (isDir != another.isDir) {
			return isDir ? -1 : 1;
		}
		String a = name == null ? "" : name;
		String b = another.name == null ? "" : another.name;
		return a.compareToIgnoreCase(b);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FileInformation)) {
			return false;
		}
		String other = ((FileInformation) o).pathWithName;
		return pathWithName == null ? other == null : pathWithName.equals(other);
	}

	@Override
	public int hashCode() {
		return pathWithName == null ? 0 : pathWithName.hashCode();
	}
}
