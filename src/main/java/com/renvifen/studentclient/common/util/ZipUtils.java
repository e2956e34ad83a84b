/*
 * Extracts a zip archive into a target directory. The String overload rejects empty paths and
 * hands off to the File overload. That overload creates the target, walks every entry, makes
 * directories for entries ending in "/" and streams file entries to disk. Any entry whose
 * canonical path falls outside the target is skipped. The result is false on missing input or on
 * any exception.
 */
package com.renvifen.studentclient.common.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class ZipUtils {

	public static boolean unZipFile(String sourceZipFilePath,String targetDirPath){
		// A null or empty path on either side returns false without touching the filesystem.
		if (!TextUtils.isEmpty(sourceZipFilePath) && !TextUtils.isEmpty(targetDirPath)) {
          return  unZipFile(new File(sourceZipFilePath), new File(targetDirPath));
		}
		return false;
	}

	/**
	 * 解压文件的方法
	 * 
	 * @param zipFile
	 *            要被解压的文件
	 * @param descDir
	 *            解压到的目标文件夹的目录
	 */
	public static boolean unZipFile(File zipFile, File descDir) {
		// The result becomes false when the zip file is missing, descDir is null, or extraction throws.
		boolean flag=true;
		// zip压缩的文件
		ZipFile zf = null;
		if ((zipFile == null) || (!zipFile.exists()) || (descDir == null)) {
			return false;
		}

		if (!descDir.exists()) {// 如果解压后想要存放的文件夹不存在，则重新创建一个出来。
			descDir.mkdirs();
		}
		try {
			zf = new ZipFile(zipFile);// 创建zip压缩包对象
			// 用Enumeration对象包装了另一个对象，以使可以通过 nextElement 方法枚举（一次获取）对象集合中的元素
			for (Enumeration entries = zf.entries(); entries.hasMoreElements();) {
				// 压缩包中的每个条目都被封装成ZipEntry
				ZipEntry entry = (ZipEntry) entries.nextElement();
				// 文件路径+文件名=/data/data/app/audio/a.mp3
				String zipEntryPath = descDir.getPath() + File.separator + entry.getName();
				// Directory entries end with "/". The slash is stripped so the path resolves
				// normally, e.g. entry "img/" under "/data/x" becomes "/data/x/img".
				if (zipEntryPath.endsWith("/")) {
					zipEntryPath = zipEntryPath.substring(0, zipEntryPath.length() - 1);
					File descFile = new File(zipEntryPath);
					if (!isInsideDir(descFile, descDir)) {
						continue;
					}
					File dirs = descFile.getParentFile();
					if (!dirs.exists()) {// 如果文件夹不存在，则创建一个
						dirs.mkdirs();
					}
					if (!descFile.exists()) {
						descFile.mkdirs();
					}
					continue;
				}

				File descFile = new File(zipEntryPath);
				// An entry such as "../a.txt" resolves to the parent of descDir, fails this check
				// and is silently skipped.
				if (!isInsideDir(descFile, descDir)) {
					continue;
				}
				File dirs = descFile.getParentFile();
				if (!dirs.exists()) { // 如果文件夹不存在，则创建一个
					dirs.mkdirs();
				}
				if (!descFile.exists()) {
					// The destination always starts as a fresh empty file, replacing any earlier
					// file of the same name.
					descFile.createNewFile();// 创建空文件
				} else {
					descFile.delete();
					descFile.createNewFile();// 创建空文件
				}

				// 将文件输出到创建好的临时文件中！
				InputStream in = zf.getInputStream(entry);// 获取输入流对象
				OutputStream out = new FileOutputStream(descFile);// 获取输出流对象
				byte[] buffer = new byte[1024];
				int realLength;
				// read returns -1 at end of stream, which ends the loop. Each pass copies at most
				// 1024 bytes.
				while ((realLength = in.read(buffer)) > 0) {// 每次读取1024个字节
					out.write(buffer, 0, realLength);
				}
				in.close();
				out.close();
			}
		} catch (ZipException e) {
			flag=false;
			e.printStackTrace();
		} catch (IOException e) {
			flag=false;
			e.printStackTrace();
		}catch (Exception e) {
			flag=false;
		} finally {
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Entries extracted before a failure stay on disk even when false is returned.
		return flag;
	}

	/**
	 * Canonical paths resolve ".." and links before the prefix test. An IOException from
	 * getCanonicalPath reaches unZipFile's catch and makes its result false.
	 */
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The trailing separator keeps "/data/xy/f" from matching target "/data/x".
		if (!dirPath.endsWith(File.separator)) {
			dirPath = dirPath + File.separator;
		}
		return filePath.startsWith(dirPath);
	}

}
