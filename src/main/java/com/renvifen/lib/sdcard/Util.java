package com.renvifen.lib.sdcard;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File helpers for the browser and for the free-space checks before recording or saving.
 */
public class Util {

	/**
	 * Where the system keeps apps moved to the card; it is not shown in listings.
	 */
	private static final String ANDROID_SECURE = new File(
			Environment.getExternalStorageDirectory(), ".android_secure").getPath();

	/**
	 * Sizes of the external storage, in bytes.
	 */
	public static class SDCardInfo {
		public long total;
		public long free;
	}

	/**
	 * The external storage's total and free bytes, or null when it is not mounted or can't be
	 * read.
	 */
	public static SDCardInfo getSDCardInfo() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return null;
		}
		try {
			StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
			long blockSize = statFs.getBlockSizeLong();
			SDCardInfo info = new SDCardInfo();
			info.total = statFs.getBlockCountLong() * blockSize;
			info.free = statFs.getAvailableBlocksLong() * blockSize;
			return info;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * False for the system's folder of apps moved to the card.
	 */
	public static boolean isNormalFile(String fullPath) {
		return !fullPath.equals(ANDROID_SECURE);
	}

	/**
	 * Hidden files are not shown.
	 */
	public static boolean shouldShowFile(String path) {
		return !new File(path).isHidden();
	}

	/**
	 * Reads f into a FileInfo. A directory's Count is the number of its entries that filter
	 * passes (hidden ones only when showHidden). Returns null for a hidden file when showHidden is
	 * false, or for a file that no longer exists.
	 */
	public static FileInfo GetFileInfo(File f, FilenameFilter filter, boolean showHidden) {
		if (!f.exists() || (!showHidden && f.isHidden())) {
			return null;
		}
		FileInfo lFileInfo = new FileInfo();
		lFileInfo.canRead = f.canRead();
		lFileInfo.canWrite = f.canWrite();
		lFileInfo.isHidden = f.isHidden();
		lFileInfo.fileName = f.getName();
		lFileInfo.ModifiedDate = f.lastModified();
		lFileInfo.IsDir = f.isDirectory();
		lFileInfo.filePath = f.getPath();
		if (lFileInfo.IsDir) {
			int count = 0;
			File[] files = f.listFiles(filter);
			if (files != null) {
				for (File child : files) {
					if (showHidden || !child.isHidden()) {
						count++;
					}
				}
			}
			lFileInfo.Count = count;
		} else {
			lFileInfo.fileSize = f.length();
		}
		return lFileInfo;
	}

	/**
	 * Joins two parts of a Windows path with one backslash, e.g. "D:\files" and "A\B" give
	 * "D:\files\A\B".
	 */
	public static String makeWinPath(String path1, String path2) {
		if (path1.endsWith("\\")) {
			return path1 + path2;
		}
		return path1 + "\\" + path2;
	}
}
