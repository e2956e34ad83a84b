package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.activity.UIMovieActivity;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.info.exam.NativeFileFragment;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.entity.SpeakerSrtBean;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.smart.banke.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The practice screens open a lesson (a media file with its .srt beside it), as the course library
 * opens them, list its sentences, and playing moves through them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class PracticeScreensTest {

	private static final String FIRST = "Good morning";
	private static final String SECOND = "How are you";

	private ActivityController<? extends Activity> screen;

	@Before
	public void startCore() {
		// the student core the app starts, which the screens ask for the classroom's state
		Robolectric.buildService(StudentCoreNetService.class).create();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}

	@After
	public void closeScreen() {
		if (screen != null) {
			screen.pause().stop().destroy();
			ShadowLooper.idleMainLooper();
		}
	}

	@Test
	public void spokenPractiseListsTheSentencesAndPlayingMovesThroughThem() throws Exception {
		Activity spoken = open(UISpokenActivity.class, lessonWav());
		ListView sentences = spoken.findViewById(R.id.lrc_list);
		assertTrue("the sentences are listed", until(() -> sentences.getCount() == 2));
		assertEquals(FIRST, text(sentences, 0));
		assertEquals(SECOND, text(sentences, 1));

		playFollowsSentences(spoken);
	}

	@Test
	public void tonguePractisePlaysASentenceToItsEndAndNextGoesOn() throws Exception {
		Activity tongue = open(UITonguePractiseActivity.class, lessonWav());
		ListView sentences = tongue.findViewById(R.id.lrc_list);
		assertTrue("the sentences are listed", until(() -> sentences.getCount() == 2));

		tongue.findViewById(R.id.play).performClick();
		TextView state = tongue.findViewById(R.id.tougne_current_state);
		String waiting = tongue.getString(R.string.tougne_play_spell_wait_time, 0);
		assertTrue("the first sentence played to its end, the answer is awaited",
				until(() -> waiting.equals(state.getText().toString())));
		assertTrue(((SpeakerSrtBean) sentences.getItemAtPosition(0)).isChecked());

		tongue.findViewById(R.id.next).performClick();
		TextView position = tongue.findViewById(R.id.currentTime);
		assertTrue("the second sentence plays",
				until(() -> ((SpeakerSrtBean) sentences.getItemAtPosition(1)).isChecked() && seconds(position) > 2));
	}

	@Test
	public void movieDubbingCurrentSentenceFollowsPlayback() throws Exception {
		playFollowsSentences(open(UIMovieActivity.class, lessonMp4()));
	}

	@Test
	public void openFileShowsTheFilePicker() throws Exception {
		for (Class<? extends Activity> practise : Arrays.asList(UISpokenActivity.class, UIMovieActivity.class)) {
			FragmentActivity opened = (FragmentActivity) open(practise, lessonWav());
			TextView current = opened.findViewById(R.id.curent_stences);
			assertTrue("the lesson is open", until(() -> FIRST.equals(current.getText().toString().trim())));
			opened.findViewById(R.id.open_file).performClick();
			ShadowLooper.idleMainLooper();
			assertNotNull(practise.getName(), opened.getSupportFragmentManager().findFragmentByTag("fileSelector"));
			closeScreen();
			screen = null;
		}
	}

	@Test
	public void filePickerComesBackWhenTheScreenIsRecreatedStillListingMediaOnly() throws Exception {
		File received = new File(Environment.getExternalStorageDirectory(), "renvifen/file_rec_send");
		received.mkdirs();
		write(new File(received, "song.mp3"), new byte[1]);
		write(new File(received, "notes.txt"), new byte[1]);
		FragmentActivity opened = (FragmentActivity) open(UISpokenActivity.class, lessonWav());
		TextView current = opened.findViewById(R.id.curent_stences);
		assertTrue("the lesson is open", until(() -> FIRST.equals(current.getText().toString().trim())));
		opened.findViewById(R.id.open_file).performClick();
		ShadowLooper.idleMainLooper();

		// as on a rotation: the screen and its picker are saved, torn down and made anew
		screen.recreate();
		Fragment picker = ((FragmentActivity) screen.get()).getSupportFragmentManager().findFragmentByTag("fileSelector");
		assertNotNull(picker);
		NetDiskFileListView local = null;
		for (Fragment page : picker.getChildFragmentManager().getFragments()) {
			if (page instanceof NativeFileFragment) {
				local = page.getView().findViewById(com.renvifen.sdk.R.id.fileview);
			}
		}
		NetDiskFileListView files = local;
		assertTrue("this machine's media are listed", until(() -> names(files).contains("song.mp3")));
		assertEquals(Arrays.asList("song.mp3"), names(files));
	}

	private static List<String> names(NetDiskFileListView files) {
		List<String> names = new ArrayList<String>();
		for (NetDiskFile file : files.getDiskFiles()) {
			names.add(file.getName());
		}
		return names;
	}

	/** At the start the first sentence shows; once playing passes it, the second. */
	private void playFollowsSentences(Activity practise) throws Exception {
		TextView current = practise.findViewById(R.id.curent_stences);
		TextView position = practise.findViewById(R.id.currentTime);
		assertTrue("the first sentence shows", until(() -> FIRST.equals(current.getText().toString().trim())));
		practise.findViewById(R.id.play).performClick();
		assertTrue("playing reaches the second sentence",
				until(() -> SECOND.equals(current.getText().toString().trim())));
		assertTrue(position.getText().toString(), seconds(position) >= 1.5);
	}

	private Activity open(Class<? extends Activity> practise, File media) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("videoFile", media.getAbsolutePath());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), practise).putExtra("bundle", bundle);
		screen = Robolectric.buildActivity(practise, intent).setup();
		return screen.get();
	}

	/** Lets the device run (its clock, and its threads in real time) until done, for 20 s at most. */
	private static boolean until(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	private static String text(ListView sentences, int i) {
		return ((SpeakerSrtBean) sentences.getItemAtPosition(i)).sourceText.toString().trim();
	}

	/** The seconds of a "hh:mm:ss.t" time. */
	private static double seconds(TextView time) {
		String[] hms = time.getText().toString().split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Double.parseDouble(hms[2]);
	}

	/** A 4 s silent WAV, 8 kHz mono, with the lesson's .srt beside it. */
	private static File lessonWav() throws IOException {
		int bytes = 8000 * 2 * 4;
		ByteBuffer wav = ByteBuffer.allocate(44 + bytes).order(ByteOrder.LITTLE_ENDIAN);
		wav.put("RIFF".getBytes("US-ASCII")).putInt(36 + bytes).put("WAVEfmt ".getBytes("US-ASCII")).putInt(16)
				.putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
				.putShort((short) 16).put("data".getBytes("US-ASCII")).putInt(bytes);
		return lesson("lesson.wav", wav.array());
	}

	/** A 4 s movie: an MP4 whose movie header (mvhd) gives its length, with the lesson's .srt beside it. */
	private static File lessonMp4() throws IOException {
		ByteBuffer mp4 = ByteBuffer.allocate(24 + 8 + 108);
		mp4.putInt(24).put("ftypisom".getBytes("US-ASCII")).putInt(0).put("isommp41".getBytes("US-ASCII"));
		mp4.putInt(8 + 108).put("moov".getBytes("US-ASCII"));
		mp4.putInt(108).put("mvhd".getBytes("US-ASCII")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt(4000);
		return lesson("lesson.mp4", mp4.array());
	}

	private static File lesson(String name, byte[] media) throws IOException {
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		File file = new File(dir, name);
		write(file, media);
		write(new File(dir, "lesson.srt"), ("1\n00:00:00,000 --> 00:00:01,500\n" + FIRST + "\n\n"
				+ "2\n00:00:02,000 --> 00:00:03,500\n" + SECOND + "\n\n").getBytes("UTF-8"));
		return file;
	}

	private static void write(File file, byte[] data) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
	}
}
