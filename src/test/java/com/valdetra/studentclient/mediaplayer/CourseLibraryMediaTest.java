package com.valdetra.studentclient.mediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.filedemand.FileDemandImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * A video of the course library plays in the media player: the player opens on the device's
 * canvas (its seek bar draws its thumb) and hands the file to the media engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class CourseLibraryMediaTest {

	@Test
	public void libraryVideoOpensThePlayerOnTheMediaEngine() {
		// what the course library hands the player for a video it lists
		MediaFile video = new MediaFile();
		video.setDisplayName("lesson1.mp4");
		video.setPath(FileDemandImpl.BASE_URL + "lesson1.mp4");
		video.setSize(4096);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity.class);
		intent.putExtra("videoFile", video);

		MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();

		assertEquals("lesson1.mp4", ((TextView) player.findViewById(R.id.player_page_back)).getText().toString());
		assertEquals("the seek bar drew its thumb", 20,
				((SeekBar) player.findViewById(R.id.video_progress)).getThumb().getIntrinsicWidth());
		assertNotEquals("the media engine opened the file", 0L,
				(long) ReflectionHelpers.<Long>getField(player, "playhandler"));
	}
}
