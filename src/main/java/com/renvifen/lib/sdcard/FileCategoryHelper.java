package com.renvifen.lib.sdcard;

import android.content.Context;

import java.io.FilenameFilter;

/**
 * The file category that a listing shows. With no category chosen every file is listed; a
 * custom category lists directories and the files with one of its extensions.
 */
public class FileCategoryHelper {

	public static final String[] PICTURE_EXTS = { "jpg", "jpeg", "png", "gif", "bmp" };

	public static final String[] AUDIO_EXTS = { "mp3", "wav", "aac", "amr", "ogg", "wma", "m4a", "flac" };

	public static final String[] VIDEO_EXTS = { "mp4", "3gp", "avi", "mkv", "flv", "rmvb", "wmv", "mov", "mpg", "ts" };

	public static final String[] DOCUMENT_EXTS = { "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf" };

	/**
	 * Null until a category is chosen: File.listFiles then lists everything.
	 */
	private FilenameFilter mFilter;

	public FileCategoryHelper(Context context) {
	}

	public void setCustomCategory(String[] exts) {
		mFilter = new FilenameExtFilter(exts);
	}

	public FilenameFilter getFilter() {
		return mFilter;
	}
}
