package com.valdetra.studentclient.filedemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.sdk.TeacherConsole;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;
import com.valdetra.studentclient.StudentCoreNetService;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The course library against the teacher's course library stand-in, which the console serves at
 * the teacher's address: the teacher's folder is listed (folders first), searched and a picked file
 * downloaded and opened, as FileDemandImpl reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDemandListingTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final AtomicReference<FileDemandEvent> download = new AtomicReference<FileDemandEvent>();
	private final AtomicReference<FileDemandEvent> error = new AtomicReference<FileDemandEvent>();
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void teacherConnects() throws Exception {
		File courses = tmp.newFolder("courses");
		new File(courses, "unit1").mkdir();
		Files.write(new File(courses, "words.txt").toPath(), "apple banana".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(courses, "lesson1.txt").toPath(), "lesson one".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(courses, "unit1/reading.txt").toPath(), "unit one".getBytes(StandardCharsets.UTF_8));
		TeacherConsole.startCourseLibrary(courses);
		// the file-demand screens run beside the student core, which learns the teacher's address
		// when the teacher connects
		Robolectric.buildService(StudentCoreNetService.class).create();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TeacherConsole.callBack().TCPRemoteTeacherConnect("teacher-mac", TeacherConsole.ADDRESS, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		BusProvider.getInstance().register(this);
	}

	@After
	public void tearDown() {
		// the bus is one for the whole host: a screen left open would take the next run's events
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		BusProvider.getInstance().unregister(this);
		TeacherConsole.stopCourseLibrary();
	}

	@Subscribe
	public void onFileDemandEvent(FileDemandEvent e) {
		if (e.getCmd() == FileDemandEvent.FileDemandEventCmd.download) {
			download.set(e);
		} else if (e.getCmd() == FileDemandEvent.FileDemandEventCmd.error) {
			error.set(e);
		}
	}

	@Test
	public void listsTheTeachersFolderFoldersFirst() throws Exception {
		Activity screen = open(FileDemandActivity.class);
		ListView rows = (ListView) screen.findViewById(R.id.fileview);
		await(() -> rows.getAdapter().getCount() == 5); // header, three rows, footer

		FileDemandBean folder = (FileDemandBean) rows.getItemAtPosition(1);
		assertEquals("unit1", folder.getFileName());
		assertTrue(folder.isDirectory());
		FileDemandBean file = (FileDemandBean) rows.getItemAtPosition(3);
		assertEquals("words.txt", file.getFileName());
		assertEquals(12, file.getFileSize());
	}

	@Test
	public void searchFindsAFileInAFolder() throws Exception {
		Activity screen = open(FileDemandSearch.class);
		((EditText) screen.findViewById(R.id.file_filter)).setText("read");
		screen.findViewById(com.renvifen.sdk.R.id.search).performClick();
		ListView rows = (ListView) screen.findViewById(R.id.fileview);
		await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);

		FileDemandBean found = (FileDemandBean) rows.getItemAtPosition(1);
		assertEquals("reading.txt", found.getFileName());
		assertEquals("unit1/reading.txt", found.getUrl());
	}

	@Test
	public void aPickedFileIsDownloadedIntoTheCacheAndOpened() throws Exception {
		Activity screen = open(FileDemandActivity.class);
		ListView rows = (ListView) screen.findViewById(R.id.fileview);
		await(() -> rows.getAdapter().getCount() == 5);
		shadowOf(rows).performItemClick(3); // words.txt
		await(() -> download.get() != null);
		ShadowLooper.idleMainLooper();

		assertEquals(200, download.get().getStatusCode());
		File file = (File) download.get().getArgs();
		assertEquals(new File(FileDemandImpl.FILE_DEMAND_CACHE, "words.txt"), file);
		assertEquals("apple banana", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.fromFile(file), open.getData());
	}

	@Test
	public void aLoopbackAddressIsReportedUnreachable() throws Exception {
		new FileDemandImpl().getFileDemandData("http://127.0.0.1:" + FileDemandImpl.BASE_PORT + "/", true);

		await(() -> error.get() != null);
		assertTrue(error.get().getArgs() instanceof ConnectTimeoutException);
	}

	private Activity open(Class<? extends Activity> cls) {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls).setup();
		screens.add(screen);
		return screen.get();
	}

	private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertTrue("no answer from the course library", done.getAsBoolean());
	}
}
