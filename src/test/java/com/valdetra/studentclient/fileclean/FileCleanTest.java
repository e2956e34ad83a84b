package com.valdetra.studentclient.fileclean;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.TabletStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * File clean: the screen shows the tablet's storage, and cleaning deletes the app's files on it,
 * all but the files it received, then closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class FileCleanTest {

	@Test
	public void cleanDeletesReceivedFilesAndCloses() throws Exception {
		TabletStorage.mount(6L << 30);
		File app = new File(Environment.getExternalStorageDirectory(), "renvifen");
		File log = write(new File(app, "log/elc_log.txt"));
		File lesson = write(new File(app, "file_rec_send/lesson1.pdf"));
		Robolectric.buildService(SdcardFileObserverService.class).create();
		FileCleanActivity screen = Robolectric.buildActivity(FileCleanActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertTrue(((TextView) screen.findViewById(R.id.total_size)).getText().toString().endsWith("16GB"));
		assertTrue(((TextView) screen.findViewById(R.id.aviable_size)).getText().toString().endsWith("6GB"));

		screen.findViewById(R.id.button1).performClick();
		long end = System.currentTimeMillis() + 10000;
		while (!screen.isFinishing() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertFalse(log.exists());
		assertTrue("the received files stay", lesson.exists());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void cleaningWithNoStorageMountedShowsTheProgress() throws Exception {
		// Robolectric reports the external storage removed unless TabletStorage mounts it
		ActivityController<FileCleanActivity> opened = Robolectric.buildActivity(FileCleanActivity.class).setup();
		FileCleanActivity screen = opened.get();
		ShadowLooper.idleMainLooper();
		screen.findViewById(R.id.button1).performClick();
		ShadowLooper.idleMainLooper();
		assertNotNull(screen.getSupportFragmentManager()
				.findFragmentByTag(FileCleanProcessFragment.class.getCanonicalName()));
		// the bus is one for the whole host: a screen left open would take the next run's events
		opened.pause().stop().destroy();
	}

	private static File write(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[4096]);
		}
		return file;
	}
}
