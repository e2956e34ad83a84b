package com.renvifen.lib.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.renvifen.RenvifenApplication;
import com.renvifen.smart.banke.R;

/**
 * The file-type icon decides how a file opens (exam page, media player or another app). Video and
 * audio follow the extension arrays that RenvifenApplication loads at start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class HelperUtilsFileTypeTest {

	@Test
	public void iconFollowsTheExtensionListsTheAppLoads() {
		// .ts and .m4a stand only in the media_type arrays, not in the code.
		assertEquals(R.drawable.net_disk_video, HelperUtils.getFileTypeIcon("/sdcard/lesson/part1.TS"));
		assertEquals(R.drawable.net_disk_audio, HelperUtils.getFileTypeIcon("song.m4a"));
		assertEquals(R.drawable.net_disk_exam, HelperUtils.getFileTypeIcon("/sdcard/renvifen/unit3.exs"));
		assertEquals(R.drawable.net_disk_image, HelperUtils.getFileTypeIcon("photo.JPG"));
		assertEquals(R.drawable.net_disk_document, HelperUtils.getFileTypeIcon("notes.docx"));
		assertEquals(R.drawable.net_disk_document, HelperUtils.getFileTypeIcon("README"));
	}
}
