/*
 * Helpers that delete, create, test and list files and directories, each taking either a path
 * string or a File. Most String overloads return false or null for a null or empty path, and
 * otherwise wrap the path in a File and delegate to the File overload. Most methods report failure
 * through a false or null result rather than an exception.
 */
package com.renvifen.studentclient.common.util;

import android.text.TextUtils;

import java.io.File;

/**
 * 文件帮助类
 *
 */
public class FileUtils {
	public static boolean deleteDir(String dirPath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(dirPath)) {
			File dir = new File(dirPath);
			ret = deleteDir(dir);
		}
		return ret;
	}

	public static boolean deleteFile(String filePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			ret = deleteFile(file);
		}
		return ret;
	}

	/**
	 * Deletes depth-first, because File.delete fails on a non-empty directory. Results of the
	 * child deletions are ignored, so the return value only tells whether the top directory itself
	 * was removed. It is false for null, missing or non-directory input.
	 */
	public static boolean deleteDir(File dir) {
		boolean ret = false;
		if (dir != null && dir.exists() && dir.isDirectory()) {
			// listFiles returns null on an I/O error or when listing is refused, hence the null
			// check.
			File[] files = dir.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						deleteDir(f);
					} else {
						deleteFile(f);
					}
				}
			}
			ret = dir.delete();
		}
		return ret;
	}

	public static boolean deleteFile(File file) {
		boolean ret = false;
		if (file != null && file.exists() && file.isFile()) {
			ret = file.delete();
		}
		return ret;
	}

	public static boolean createFile(String filePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(filePath)) {
			// Both branches end in createFile(File), which itself replaces an existing file, so an
			// existing file always ends up empty.
			if(isExistFile(filePath)) {
				deleteFile(filePath);
				File file = new File(filePath);
				ret = createFile(file);
			}
			else {
				File file = new File(filePath);
				ret = createFile(file);
			}
		}
		return ret;
	}

	/**
	 * Creates an empty file, replacing an existing regular file and first making missing parent
	 * directories. Any exception, such as an IOException from createNewFile, is swallowed and
	 * yields false.
	 */
	public static boolean createFile(File file) {
		boolean ret = false;
		try {
			if (file != null) {
				if(isExistFile(file)) {
					deleteFile(file);
					ret = file.createNewFile();
				}
				else {
					File dir = file.getParentFile();
					// The result of createDir is ignored. If the parents cannot be made,
					// createNewFile throws and the method returns false.
					if(dir!=null && !isExistDir(dir)) {
						createDir(dir);
					}
					ret = file.createNewFile();
				}
			}
		} catch (Exception e) {
		}
		return ret;
	}

	public static boolean isExistFile(String filePath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(filePath)) {
			File file = new File(filePath);
			ret = isExistFile(file);
		}
		return ret;
	}

	public static boolean isExistFile(File file) {
		boolean ret = false;
		if (file != null) {
			if(file.exists() && file.isFile()) {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean createDir(String dirPath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(dirPath)) {
			if(isExistDir(dirPath)) {
				ret = true;
			}
			else {
				File dir = new File(dirPath);
				ret = createDir(dir);
			}
		}
		return ret;
	}

	/**
	 * Returns true if the directory already exists. mkdirs also creates any missing parents.
	 */
	public static boolean createDir(File dir) {
		boolean ret = false;
		if (dir != null) {
			if(!isExistDir(dir)) {
				ret = dir.mkdirs();
			}
			else {
				ret = true;
			}
		}
		return ret;
	}

	public static boolean isExistDir(String dirPath) {
		boolean ret = false;
		if (!TextUtils.isEmpty(dirPath)) {
			File dir = new File(dirPath);
			ret = isExistDir(dir);
		}
		return ret;
	}

	public static boolean isExistDir(File dir) {
		boolean ret = false;
		if (dir != null) {
			if(dir.exists() && dir.isDirectory()) {
				ret = true;
			}
		}
		return ret;
	}

	public static File[] getDirFileList(String dirPath) {
		File[] files = null;
		if (!TextUtils.isEmpty(dirPath)) {
			File dir = new File(dirPath);
			files = getDirFileList(dir);
		}
		return files;
	}

	/**
	 * Returns null for null, missing or non-directory input and when listFiles itself fails, so
	 * callers must check for null.
	 */
	public static File[] getDirFileList(File dir) {
		File[] files = null;
		if (dir != null) {
			if(dir.exists() && dir.isDirectory()) {
				files = dir.listFiles();
			}
		}
		return files;
	}

	/**
	 * Returns the text after the last dot. For example, "a.tar.gz" gives "gz" and "notes." gives
	 * an empty string. It returns null when there is no dot or the file is not an existing regular
	 * file.
	 */
	public static String getSuffix(File file) {
		String suffix = null;
		if (file!= null) {
			if(file.exists() && file.isFile()) {
				String filename = file.getName();
				if (file!= null) {
					int pos = filename.lastIndexOf(".");
					if(pos >= 0) {
						suffix = filename.substring(pos+1);
					}
				}
			}
		}
		return  suffix;
	}

	/**
	 * A missing file has length 0. Lengths above 2147483647 bytes wrap when cast to int.
	 */
	public static int getFileSize(String filePath) {
		File file = new File(filePath);
		return (int) file.length();
	}
	public static String getFileName(String filePath) {
		File file = new File(filePath);
		return file.getName();
	}
}
