package com.renvifen.lib.sdcard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Folders stay first in name order (the "..." entry leading) whatever the sort; files follow the
 * chosen order (date: newest first; type: by extension, ignoring case), with the name breaking ties.
 */
public class FileSortHelperTest {

	@Test
	public void foldersLeadAndFilesFollowTheChosenOrder() {
		List<FileInfo> files = Arrays.asList(
				file("b.TXT", 5, 300), file("a.mp3", 50, 100), file("c.avi", 5, 200),
				folder("Zoo", 900), folder("...", 0), folder("apps", 10));
		FileSortHelper sort = new FileSortHelper();

		sort.setSortMethod(FileSortHelper.SortMethod.date);
		assertEquals(Arrays.asList("...", "apps", "Zoo", "b.TXT", "c.avi", "a.mp3"), sorted(files, sort));

		sort.setSortMethod(FileSortHelper.SortMethod.type);
		assertEquals(Arrays.asList("...", "apps", "Zoo", "c.avi", "a.mp3", "b.TXT"), sorted(files, sort));
	}

	private static List<String> sorted(List<FileInfo> files, FileSortHelper sort) {
		List<FileInfo> copy = new ArrayList<FileInfo>(files);
		Collections.sort(copy, sort.getComparator());
		List<String> names = new ArrayList<String>();
		for (FileInfo f : copy) {
			names.add(f.fileName);
		}
		return names;
	}

	private static FileInfo file(String name, long size, long date) {
		FileInfo f = new FileInfo();
		f.fileName = name;
		f.fileSize = size;
		f.ModifiedDate = date;
		return f;
	}

	private static FileInfo folder(String name, long date) {
		FileInfo f = file(name, 0, date);
		f.IsDir = true;
		return f;
	}
}
