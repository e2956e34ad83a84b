/*
 * Plain mutable record of one file's attributes, path, size, counts and selection flags, with no
 * behavior.
 */
package com.renvifen.lib.sdcard;

public class FileInfo {
	public boolean canRead;
	public boolean canWrite;
	public boolean isHidden;
	public String fileName;
	public long ModifiedDate;
	public boolean IsDir;
	public int Count;
	public long fileSize;
	public long dbId;
	public String filePath;
	public boolean beenFilteted;
	public boolean Selected;
}
