package com.renvifen.lib.sdcard;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders a file listing: directories first, by name (so the "..." entry leads), then files in
 * the chosen order. Name and type compare without case; size puts small files first; date puts
 * the newest first. Ties fall back to the name.
 */
public class FileSortHelper {

	public enum SortMethod {
		name, size, date, type
	}

	private SortMethod mSort = SortMethod.name;

	public void setSortMethod(SortMethod sort) {
		mSort = sort;
	}

	public Comparator<FileInfo> getComparator() {
		return mComparator;
	}

	private final Comparator<FileInfo> mComparator = new Comparator<FileInfo>() {
		@Override
		public int compare(FileInfo lhs, FileInfo rhs) {
			if (lhs.IsDir != rhs.IsDir) {
				return lhs.IsDir ? -1 : 1;
			}
			int result = 0;
			if (!lhs.IsDir) {
				switch (mSort) {
				case size:
					result = compareLong(lhs.fileSize, rhs.fileSize);
					break;
				case date:
					result = compareLong(rhs.ModifiedDate, lhs.ModifiedDate);
					break;
				case type:
					result = extension(lhs.fileName).compareTo(extension(rhs.fileName));
					break;
				default:
					break;
				}
			}
			return result != 0 ? result : lower(lhs.fileName).compareTo(lower(rhs.fileName));
		}
	};

	private static int compareLong(long a, long b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	private static String lower(String s) {
		return s == null ? "" : s.toLowerCase(Locale.ENGLISH);
	}

	private static String extension(String fileName) {
		String name = lower(fileName);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}
}
