/*
 * Matches names that none of the given extension filters match, such as an "other" category.
 */
package com.renvifen.lib.sdcard;

import java.util.Arrays;
import java.util.HashSet;

public class FilenameOtherExtFilter extends FilenameExtFilter {
	private HashSet<FilenameExtFilter> mExts = new HashSet<FilenameExtFilter>();

	public FilenameOtherExtFilter(FilenameExtFilter[] exts) {
		super(null);
		mExts.addAll(Arrays.asList(exts));
	}

	/**
	 * Stops at the first filter that accepts str. With no filters, every string matches.
	 */
	@Override
	public boolean contains(String str) {
		for (FilenameExtFilter f : mExts) {
			if(f.contains(str)) 
				return false;
		}
		return true;
	}

}
