package com.renvifen.lib.sdcard;

import java.io.File;
import java.io.FilenameFilter;
import java.util.HashSet;
import java.util.Locale;

/**
 * Accepts directories (so listings can go down into them) and files whose extension, taken
 * without the dot and ignoring case, is one of the given ones.
 */
public class FilenameExtFilter implements FilenameFilter {

	private HashSet<String> mExts = new HashSet<String>();

	/**
	 * @param exts extensions without the dot, e.g. "jpg"; null accepts no file
	 */
	public FilenameExtFilter(String[] exts) {
		if (exts != null) {
			for (String ext : exts) {
				mExts.add(ext.toLowerCase(Locale.ENGLISH));
			}
		}
	}

	/**
	 * Whether ext (without the dot) is one of this filter's extensions.
	 */
	public boolean contains(String ext) {
		return ext != null && mExts.contains(ext.toLowerCase(Locale.ENGLISH));
	}

	@Override
	public boolean accept(File dir, String filename) {
		if (new File(dir, filename).isDirectory()) {
			return true;
		}
		int dotPosition = filename.lastIndexOf('.');
		if (dotPosition < 0) {
			return contains("");
		}
		return contains(filename.substring(dotPosition + 1));
	}
}
