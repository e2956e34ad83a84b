/*
 * Static helpers for the device's external storage. They ask the platform to rescan the storage so
 * the media database matches the files on it, and they run ContentResolver queries against
 * MediaStore tables: generic files by volume plus MIME type, extension or a raw path condition,
 * and images, audio and video by a URI the caller passes in. Each query method returns the
 * resolver's Cursor, or null when the context is null, and the caller must close any Cursor it
 * gets back. The directory helpers work on java.io.File and recurse into subdirectories to measure
 * or empty a tree.
 */
package com.renvifen.lib.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;

/**
 * 
 * SD卡操作的工具类
 * 
 * @ClassName: SdcardMananger
 */
public class SdcardMananger {

	// MediaStore 查询使用的存储卷名称
	public static final String INTERNAL = "internal";
	public static final String EXTERNAL = MediaStore.VOLUME_EXTERNAL;

	/**
	 * The private constructor blocks instantiation, since every member is static.
	 */
	private SdcardMananger() {
		super();
	}

	public static void syncSdCardFilesToExternalDatabase(final Context context) {
	}

	/**
	 * 同步sd卡文件信息到外部数据库中
	 * 
	 * @param context
	 */
	public static void syncSdCardFilesToExternalDatabaseOld(
			final Context context) {
		// A null context makes the call a no-op, with no scan requested.
		if (context != null) {
			// SDK 19 起不能以广播的方式对多媒体信息进行扫描，
			// 改用 MediaScannerConnection 同步MediaProvider
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				context.sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory()
								+ File.separator)));
			} else {
				System.currentTimeMillis();
				// Passes only the storage root path with a null MIME type array; scanFile is
				// asynchronous, so this method returns before onScanCompleted runs.
				MediaScannerConnection
						.scanFile(
								context,
								new String[] { Environment
										.getExternalStorageDirectory()
										.getAbsolutePath() }, null,
								new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path,
											Uri uri) {
										System.currentTimeMillis();
									}
								});
			}
		}
	}

	/**
	 * 通过MediaStore.Files.getContentUri方法查询MediaProvider数据库中的文件信息。
	 * external模式使用的是Android的外存文件系统（即SDcard），
	 * internal模式则是使用Android的内存。
	 * 
	 * <pre>
	 * 查找指定条件下的文件内容
	 * volumeName:需要查询的存储卷，主要分为internal和external
	 * mimeType：要查询文件的类型，为null或空时查询全部
	 * sortOrder:结果排序的方式 String media_sort_order = MediaStore.Audio.Media.TITLE
	 *              + " asc";  
	 * </pre>
	 */
	public static Cursor queryFileByMimeTypeAndPositon(Context context,
			String volumeName, String[] mimeType, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			// volumeName is meant to be INTERNAL or EXTERNAL; it selects which MediaStore files
			// table the URI points at.
			Uri uri = MediaStore.Files.getContentUri(volumeName);
			// Builds one MIME_TYPE placeholder test per array entry, joined with "or", and passes
			// the array itself as selection arguments, so each ? binds the entry at the same
			// index.
			if (mimeType != null && mimeType.length > 0) {
				StringBuffer where = new StringBuffer();
				for (int i = 0; i < mimeType.length; i++) {
					where.append(MediaStore.Files.FileColumns.MIME_TYPE + "= ?");
					if (i != (mimeType.length - 1))
						where.append("or ");
				}
				cursor = resolver.query(uri, null, where.toString(), mimeType,
						sortOrder);
			} else {
				// A null or empty mimeType array means no selection, so every row of the volume's
				// files table is returned.
				cursor = resolver.query(uri, null, null, null, sortOrder);
			}
		}
		return cursor;
	}

	/**
	 * 从图片的外部表中查询图片资源信息
	 */
	public static Cursor queryImagesFormSdcard(Context context,
			Uri imageUriPath, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			// No projection or selection, so this returns every column of every row under the
			// given URI.
			cursor = resolver.query(imageUriPath, null, null, null, sortOrder);
		}
		return cursor;
	}

	/**
	 * 从音频的外部表中查询音频资源信息
	 */
	public static Cursor queryAudiosFormSdcard(Context context,
			Uri audioUriPath, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			// Same unfiltered query as the image variant; only the URI the caller passes decides
			// which table is read.
			cursor = resolver.query(audioUriPath, null, null, null, sortOrder);
		}
		return cursor;
	}

	/**
	 * 从视频的外部表中查询视频资源信息
	 */
	public static Cursor queryVideosFormSdcard(Context context,
			Uri videoUriPath, String where, String[] params, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			// where and params go to the resolver unchanged, so the number of ? in where must
			// match params.length.
			cursor = resolver
					.query(videoUriPath, null, where, params, sortOrder);
		}
		return cursor;
	}

	/**
	 * 根据文件名的扩展名来查询文件资源信息
	 */
	public static Cursor queryFileByExtension(Context context,
			String volumeName, String extension, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = MediaStore.Files.getContentUri(volumeName);
			// Matches paths in the DATA column that end with extension via LIKE '%'+extension; for
			// example ".mp3" matches "/sdcard/a.mp3". Any % or _ inside extension act as LIKE
			// wildcards.
			cursor = resolver.query(uri, null, MediaStore.Files.FileColumns.DATA
					+ " like ?", new String[] { "%" + extension }, sortOrder);
		}
		return cursor;
	}

	/**
	 * 根据文件路径的条件来查询文件资源信息
	 */
	public static Cursor queryFileByCondition(Context context,
			String volumeName, String condition, String sortOrder) {
		Cursor cursor = null;
		if (context != null) {
			ContentResolver resolver = context.getContentResolver();
			Uri uri = MediaStore.Files.getContentUri(volumeName);
			// condition is appended right after the DATA column name with no arguments, so it must
			// begin with its own operator and quoting, for example " like '%/DCIM/%'".
			cursor = resolver.query(uri, null, MediaStore.Files.FileColumns.DATA
					+ condition, null, sortOrder);
		}
		return cursor;
	}
	
	/**
	 * 计算文件夹的大小
	 * @param filePath
	 * @return
	 */
	public static long caculDirectionSize(String filePath){
		// Returns 0 for an empty path or a missing file, and a plain file's own length when the
		// path is not a directory.
		long result = 0;
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(!file.exists())
				return 0;
			// Sums file lengths at every depth; directory entries add nothing themselves. For
			// example a folder holding a.txt (100 bytes) and sub/b.txt (50 bytes) gives 150. A
			// null listFiles result (unreadable folder) contributes 0.
			if(file.isDirectory()){
				File[] directionFiles = file.listFiles();
				if(directionFiles!= null){
					for(int i = 0; i < directionFiles.length; i ++){
						if(directionFiles[i] != null){
							if(directionFiles[i].isDirectory()){
								result += caculDirectionSize(directionFiles[i].getAbsolutePath());
							}else{
								result += directionFiles[i].length();
							}
						}
					}
				}
			}else{
				result = file.length();
			}
		}
		return result;
	}
	
	/**
	 * 删除文件夹内的文件
	 * @param filePath
	 */
	public static void deleteDirection(String filePath){
		// Deletes files at every depth but leaves the directory and all its subdirectories in
		// place. delete() results are ignored, so a file that cannot be removed stays without
		// notice, and a non-directory path does nothing.
		if(!TextUtils.isEmpty(filePath)){
			File file = new File(filePath);
			if(file.exists() && file.isDirectory()){
				File[] directionFiles = file.listFiles();
				if(directionFiles == null){
					return;
				}
				for(int i = 0; i < directionFiles.length; i ++){
					if(directionFiles[i] != null){
						if(directionFiles[i].isDirectory()){
							deleteDirection(directionFiles[i].getAbsolutePath());
						}else{
							directionFiles[i].delete();
						}
					}
				}
			}
		}
	}

}
