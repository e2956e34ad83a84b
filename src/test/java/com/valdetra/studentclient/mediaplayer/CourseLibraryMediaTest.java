package com.valdetra.studentclient.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvifen.sdk.TeacherConsole;
import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.filedemand.FileDemandActivity;
import com.valdetra.studentclient.filedemand.FileDemandImpl;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.libsdl.app.ELCPlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * A video picked in the course library plays in the media player: the player opens on the
 * device's canvas (its seek bar draws its thumb), hands the video to the media engine, which
 * streams it from the library and knows its length, and its play button pauses and resumes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class CourseLibraryMediaTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		TeacherConsole.stopCourseLibrary();
	}

	@Test
	public void pickedVideoOpensThePlayerOnTheMediaEngine() throws Exception {
		File courses = tmp.newFolder("courses");
		ByteBuffer movie = ByteBuffer.allocate(4096); // ftyp, then moov/mvhd: time scale 1000, duration 4000
		movie.putInt(16).put("ftypisom".getBytes("US-ASCII")).putInt(0).putInt(36).put("moov".getBytes("US-ASCII"));
		movie.putInt(28).put("mvhd".getBytes("US-ASCII")).putInt(0).putLong(0).putInt(1000).putInt(4000);
		Files.write(new File(courses, "lesson1.mp4").toPath(), movie.array());
		TeacherConsole.startCourseLibrary(courses);
		Robolectric.buildService(StudentCoreNetService.class).create();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		TeacherConsole.callBack().TCPRemoteTeacherConnect("teacher-mac", TeacherConsole.ADDRESS, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		FileDemandActivity library = Robolectric.buildActivity(FileDemandActivity.class).setup().get();
		ListView rows = (ListView) library.findViewById(R.id.fileview);
		long end = System.currentTimeMillis() + 10000;
		while (rows.getAdapter().getCount() < 3 && System.currentTimeMillis() < end) { // header, row, footer
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
		assertEquals("the library lists the video", 3, rows.getAdapter().getCount());
		rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));

		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MediaPlayerActivity.class.getName(), intent.getComponent().getClassName());
		MediaFile video = (MediaFile) intent.getSerializableExtra("videoFile");
		assertEquals(FileDemandImpl.BASE_URL + "lesson1.mp4", video.getPath());
		assertTrue(FileDemandImpl.BASE_URL.contains(TeacherConsole.ADDRESS));

		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals("lesson1.mp4", ((TextView) player.findViewById(R.id.player_page_back)).getText().toString());
		assertEquals("the seek bar drew its thumb", 20,
				((SeekBar) player.findViewById(R.id.video_progress)).getThumb().getIntrinsicWidth());
		long handle = ReflectionHelpers.<Long>getField(player, "playhandler");
		assertNotEquals("the media engine opened the video", 0L, handle);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue("the time shows the streamed video's length", ((TextView) player.findViewById(R.id.video_duration)).getText().toString().endsWith("/00:04"));
		assertEquals(4000, ((SeekBar) player.findViewById(R.id.video_progress)).getMax());

		player.findViewById(R.id.play_control).performClick();
		assertTrue("paused", ELCPlay.isPlayPaused(handle));
		player.findViewById(R.id.play_control).performClick();
		assertFalse("playing again", ELCPlay.isPlayPaused(handle));
	}
}
