package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.valdetra.studentclient.activity.UIHomeActivity;
import com.valdetra.studentclient.activity.UIUniteSpokenPractiseActivity;
import com.valdetra.studentclient.db.MyDBHelper;
import com.valdetra.studentclient.newtongue.dialog.ExamDiaglogManager;
import com.valdetra.studentclient.newtongue.dialog.ExamPlayRecordDialog;
import com.renvifen.CommonBoolCmdDefine;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskOralExam;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.TeacherConsole;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.record.dialog.RecordDialogManager;
import com.renvifen.studentclient.record.dialog.RecordSelfPlayDialog;
import com.renvifen.studentclient.record.service.SelfRecordBackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The tablet records what its microphone gives (silence, with no signal) for the time recorded, and
 * the recordings of the lesson play back from the record bar's playback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class RecordingTest {

	private Application app;
	private final List<ServiceController<?>> services = new ArrayList<ServiceController<?>>();
	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void tabletWithStorage() {
		// the app's database helper is a static that outlives a run in the host, with its recordings
		ReflectionHelpers.setStaticField(MyDBHelper.class, "dbHelper", null);
		TabletStorage.mount(6L << 30);
		// the core stays, as it does while the app runs (its end ends the process)
		app = TeacherCommandTest.coreLoggedIn();
	}

	@After
	public void closeAll() {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		for (ServiceController<?> service : services) {
			service.destroy();
		}
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void recordBarRecordsTwoFilesThatPlayBack() throws Exception {
		services.add(Robolectric.buildService(SelfRecordBackgroundService.class).create());
		Activity home = start(new Intent(app, UIHomeActivity.class));
		for (int i = 0; i < 2; i++) {
			if (i > 0) {
				Thread.sleep(1000); // a recording's name carries the second it starts in
			}
			home.findViewById(R.id.record_ll).performClick();
			// the bar's relayout after each tick takes a frame, as on a device
			ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
			assertEquals("00:00:03", ((TextView) home.findViewById(R.id.record_tv)).getText().toString());
			home.findViewById(R.id.record_stop_ll).performClick();
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, new File(RecordPathConfig.getRecDirByRecordVoice(false)).list().length);

		home.findViewById(R.id.record_play_ll).performClick();
		playsBackFor("00:00:03");
	}

	@Test
	public void oralTrainingRecordsWhatTheTeacherAsks() throws Exception {
		TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1",
				CommonBoolCmdDefine.ORAL_SPOKEN_PRACTISE, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(UIUniteSpokenPractiseActivity.class.getName(), intent.getComponent().getClassName());
		start(intent);

		LTaskCommonCmd.talkListener teacher = (LTaskCommonCmd.talkListener) ((LTaskCommonCmd) TeacherCommandTest
				.startTask(LTaskStation.TASK_COMMONCMD)).getListener();
		teacher.onOralTrainRecord(1, "D:\\oral\\lesson1");
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		// stop, keeping the file here (0 would also send it to the teacher's folder)
		teacher.onOralTrainRecord(-1, "D:\\oral\\lesson1");
		ShadowLooper.idleMainLooper();

		String[] written = new File(RecordPathConfig.getRecDirByOralTrain(false)).list();
		assertEquals(1, written.length);
		assertTrue(written[0], written[0].endsWith("_lesson1.mp3"));
		RecordDialogManager.showRecordSelfPlayDialog();
		playsBackFor("00:00:02");
	}

	@Test
	public void oralExamAnswerPlaysBackForTheTimeRecorded() {
		LTaskOralExam.taskListener teacher = (LTaskOralExam.taskListener) ((LTaskOralExam) TeacherCommandTest
				.startTask(LTaskStation.TASK_ORALEXAM)).getListener();
		teacher.cboralOnRunState(LTaskOralExam.STATE_RUN);
		teacher.cboralOnStart("seat7_", 0, LTaskOralExam.RECORD_SAVESTYLE_PERNODE, 1);
		teacher.cboralOnStateType("Read aloud", 1, 1, 1, true);
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		teacher.cboralOnStateType("Done", 2, 1, 1, false);
		teacher.cboralOnEof(app.getFilesDir().getPath());
		ShadowLooper.idleMainLooper();

		// a double tap on the answer plays it
		ExamPlayRecordDialog playback = ExamDiaglogManager.getExamPlayRecordDialog();
		ListView answers = (ListView) playback.findViewById(R.id.record_voices_lv);
		answers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(answers).performItemClick(0);
		answers.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// paused and resumed at once, it plays on from where it was
		playback.findViewById(com.renvifen.sdk.R.id.pause).performClick();
		playback.findViewById(com.renvifen.sdk.R.id.play).performClick();
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		assertEquals("00:00:04", ((TextView) playback.findViewById(R.id.totla_time_tv)).getText().toString());
		assertTrue("still playing", playback.findViewById(com.renvifen.sdk.R.id.pause).isShown());
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue("played to the end", playback.findViewById(com.renvifen.sdk.R.id.play).isShown());
		teacher.cboralOnForceStopState();
	}

	private Activity start(Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
		screens.add(screen);
		ShadowLooper.idleMainLooper();
		return screen.get();
	}

	/** The playback that opened lists the lesson's recording, which plays for its length to the end. */
	private void playsBackFor(String length) throws ClassNotFoundException {
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(RecordSelfPlayDialog.class.getName(), intent.getComponent().getClassName());
		Activity playback = start(intent);
		ListView lesson = playback.findViewById(R.id.record_voices_lv2);
		assertTrue(lesson.getCount() > 0);
		shadowOf(lesson).performItemClick(0);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);

		playback.findViewById(R.id.play).performClick();
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		assertEquals(length, ((TextView) playback.findViewById(R.id.totla_time_tv)).getText().toString());
		assertNotEquals("00:00:00", ((TextView) playback.findViewById(R.id.current_time_tv)).getText().toString());
		assertTrue("still playing", !playback.findViewById(R.id.play).isEnabled());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue("played to the end", playback.findViewById(R.id.play).isEnabled());
	}
}
