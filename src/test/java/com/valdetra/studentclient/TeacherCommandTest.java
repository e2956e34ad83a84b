package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valdetra.studentclient.activity.UIFileReceivingActivity;
import com.valdetra.studentclient.activity.UIFileUploadActivity;
import com.valdetra.studentclient.activity.UIHomeActivity;
import com.valdetra.studentclient.activity.UIMessageActivity;
import com.valdetra.studentclient.activity.UIRemoteExamPageActivity;
import com.valdetra.studentclient.activity.UIUniteListenerPractiseActivity;
import com.valdetra.studentclient.newtongue.dialog.ExamDiaglogManager;
import com.valdetra.studentclient.screencast.ScreencastRecvDialog;
import com.valdetra.studentclient.sign.SignActivity;
import com.valdetra.studentclient.vote.UIVoteActivity;
import com.renvifen.CommonBoolCmdDefine;
import com.renvifen.lib.net.ChatService;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.view.CatelogThumbView;
import com.renvifen.lib.view.MyFileBrowerListView;
import com.renvifen.lib.view.ViewpageNavigation;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskOralExam;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.RenvifenCallBack;
import com.renvifen.sdk.TeacherConsole;
import com.renvifen.sdk.vote.voteInfo;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.exam.result.NewExamResultActivity;
import com.renvifen.studentclient.livetelecast.LiveTelecastActivity;
import com.renvifen.studentclient.record.dialog.RecordPlayDialog;
import com.renvifen.studentclient.simultaneous.interpretation.dialog.PractiseDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A teacher's command reaches the student core through the console stand-in, as the native module
 * delivers it, and opens the screen the command asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class TeacherCommandTest {

	private Application app;

	@Before
	public void startCore() {
		app = coreLoggedIn();
	}

	/** The student core started and logged in through the console, as the app runs it. */
	static Application coreLoggedIn() {
		Application app = RuntimeEnvironment.getApplication();
		TeacherConsole.reset();
		Robolectric.buildService(StudentCoreNetService.class).create();
		// The login runs on the main looper after the service is created.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the application started by itself is not under test here
		}
		return app;
	}

	private static voteInfo option(String text, int selected) {
		voteInfo info = new voteInfo();
		info.setText(text);
		info.setIsSelected(selected);
		return info;
	}

	@Test
	public void voteFromTeacherOpensVoteScreen() {
		RenvifenCallBack teacher = TeacherConsole.callBack();
		assertNotNull("the core logged in through the console", teacher);

		teacher.onReceivedVote("teacher-mac", 0, "Which one?",
				new voteInfo[] { option("A", 1), option("B", 0) }, 30);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was opened", intent);
		assertEquals(UIVoteActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Which one?", intent.getStringExtra("text"));
		assertEquals(30, intent.getIntExtra("time", 0));

		UIVoteActivity screen = Robolectric.buildActivity(UIVoteActivity.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		View votes = screen.findViewById(R.id.vote_student_layout);
		assertNotNull("the vote window shows", votes);
		assertEquals(View.VISIBLE, votes.getVisibility());
	}

	@Test
	public void answersOfOthersOpenNoScreen() {
		// The vote number also carries a student's answer to a teacher: no vote options, no screen.
		TeacherConsole.callBack().onReceivedVoteAnswer("10.0.0.9", "A");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void examResultFromTeacherOpensResultScreen() {
		TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1",
				CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXAM_RESULT, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was opened", intent);
		assertEquals(NewExamResultActivity.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void translationTaskOpensPractiseScreen() {
		startTask(LTaskStation.TASK_TRANSLATE);

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was opened", intent);
		assertEquals(PractiseDialog.class.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void cameraAllowedToThisSeatStartsTheLive() {
		LiveTelecastActivity live = Robolectric.buildActivity(LiveTelecastActivity.class).setup().get();
		LTaskCommonCmd common = (LTaskCommonCmd) startTask(LTaskStation.TASK_COMMONCMD);
		// the teacher's answer to the camera request: where this seat sends its camera
		((LTaskCommonCmd.talkListener) common.getListener()).onAndroidAllowCameraReq("127.0.0.1", 5000, true, "");
		ShadowLooper.idleMainLooper();
		assertEquals("0", live.findViewById(R.id.switch_camera_iv).getTag());
	}

	@Test
	public void groupProjectionSetBeforeTheTaskGoesOutWhenItStarts() {
		LTaskCommonCmdSender.setProjectionTypeForGroupTeacher("leader-mac", 1, true);
		assertTrue(TeacherConsole.sent("sendProjectionTypeForGroupTeacher").isEmpty());

		startTask(LTaskStation.TASK_COMMONCMD);
		List<TeacherConsole.Sent> sent = TeacherConsole.sent("sendProjectionTypeForGroupTeacher");
		assertEquals(1, sent.size());
		assertEquals(Arrays.asList("leader-mac", 1, true), sent.get(0).args);
	}

	@Test
	public void anotherStudentsRecordingOpensThePlayer() {
		LTaskCommonCmd common = (LTaskCommonCmd) startTask(LTaskStation.TASK_COMMONCMD);
		((LTaskCommonCmd.talkListener) common.getListener()).onFullRecordPlayMsg2(
				"{\"mac\":\"0a:0b:0c:0d:0e:0f\",\"name\":\"stu2\",\"path\":\"r1.mp3\","
						+ "\"url\":\"http://127.0.0.1/r1.mp3\",\"time\":10,\"live\":0}");
		ShadowLooper.idleMainLooper();

		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("a screen was opened", intent);
		assertEquals(RecordPlayDialog.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1/r1.mp3", intent.getStringExtra("url"));
	}

	@Test
	public void signInFromTeacherOpensAndStopClosesSignScreen() {
		TeacherConsole.callBack().onStudentSignIn(true);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(SignActivity.class.getName(), intent.getComponent().getClassName());
		SignActivity screen = Robolectric.buildActivity(SignActivity.class, intent).setup().get();

		TeacherConsole.callBack().onStudentSignInStop();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void teacherEndsListeningPractiseAndItsScreenCloses() {
		RenvifenCallBack teacher = TeacherConsole.callBack();
		teacher.onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.UNIT_LISTENER_PRACTISE, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(app).getNextStartedActivity();
		UIUniteListenerPractiseActivity screen = Robolectric
				.buildActivity(UIUniteListenerPractiseActivity.class, intent).setup().get();

		teacher.onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.UNIT_LISTENER_PRACTISE, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void blackScreenLocksAndOfflineLockSettingIsOnlyKept() {
		ServiceController<ScreenControlService> lock = Robolectric.buildService(ScreenControlService.class).create();
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		try {
			// the teacher's remote setting: lock this seat when it is offline, not now
			TeacherConsole.callBack().onRemoteSet(false, "", false, "", true, true);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertTrue(MyApplication.getRenvifenApp().readValueFromPerference("lockscreenoffline", false, Boolean.class));
			assertEquals(0, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());

			TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1",
					CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_SCREEN_BLACK, 1);
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals(1, ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews().size());
		} finally {
			lock.destroy();
		}
	}

	@Test
	public void handAndChatGoOutUntilTheTeacherDisablesThem() {
		UIHomeActivity home = Robolectric.buildActivity(UIHomeActivity.class).setup().get();
		LTaskCommonCmd.talkListener common = commonListener();
		common.onStudentConnect(1);
		ShadowLooper.idleMainLooper();
		View hand = home.findViewById(R.id.tool_btn_hand_up);
		hand.performClick();
		assertEquals("[sendBOOLCmd[9, null, 1]]", awaitSent("sendBOOLCmd", 1).toString());
		hand.performClick();
		assertEquals("sendBOOLCmd[9, null, 0]", awaitSent("sendBOOLCmd", 2).get(1).toString());

		common.onAndroidisableCall(true);
		ShadowLooper.idleMainLooper();
		hand.performClick();

		ChatService chat = Robolectric.buildService(ChatService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), chat.onBind(null));
		UIMessageActivity talk = Robolectric.buildActivity(UIMessageActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		TextView input = (TextView) talk.findViewById(R.id.editText);
		View send = talk.findViewById(R.id.sendButton);
		// the teacher is there: it lets the class chat
		TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CHATMSG, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		for (String text : new String[] { "Page 12 done", "", "May I ask?" }) {
			input.setText(text);
			send.performClick();
		}
		TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_STU_CHATMSG, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		input.setText("Too late");
		send.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("[sendChatMsg[Page 12 done], sendChatMsg[May I ask?]]", TeacherConsole.sent("sendChatMsg").toString());
		assertEquals(2, TeacherConsole.sent("sendBOOLCmd").size());
		assertEquals(app.getString(com.renvifen.sdk.R.string.not_allow_msg_chat), ShadowToast.getTextOfLatestToast());
		common.onStudentConnect(0);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void penTheTeacherAllowsShowsOnTheBroadcast() {
		RenvifenCallBack teacher = TeacherConsole.callBack();
		teacher.onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_SCREEN_PEN, 1);
		teacher.onReceivedScreenCastCmd("teacher-mac", "127.0.0.1", 5000, "127.0.0.1", 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ScreencastRecvDialog.class.getName(), intent.getComponent().getClassName());
		ActivityController<ScreencastRecvDialog> screen = Robolectric.buildActivity(ScreencastRecvDialog.class, intent).setup();
		ScreencastRecvDialog broadcast = screen.get();
		View pen = broadcast.findViewById(R.id.drawview);
		assertEquals(View.VISIBLE, pen.getVisibility());

		// the teacher takes the pen back while the broadcast is open
		teacher.onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_SCREEN_PEN, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, pen.getVisibility());
		teacher.onReceivedScreenCastCmd("teacher-mac", "127.0.0.1", 5000, "127.0.0.1", 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(broadcast.isFinishing());
		screen.destroy();
	}

	@Test
	public void languageTheTeacherSyncsAppliesAtTheNextStart() {
		TeacherConsole.callBack().onReceivedTeacherAllCmd(132, 2052);
		((MyApplication) app).onCreate();
		assertEquals(Locale.SIMPLIFIED_CHINESE, app.getResources().getConfiguration().locale);

		TeacherConsole.callBack().onRecievedDogTextCmd("", "", "", "", "", "", "English", 1033);
		((MyApplication) app).onCreate();
		assertEquals(Locale.ENGLISH, app.getResources().getConfiguration().locale);
	}

	@Test
	public void recoverStartsEachCommandTheTeacherHasRunning() {
		TeacherConsole.callBack().onRecievedRecoverCmd("teacher-mac", "127.0.0.1", 2, new int[] {
				CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_FILE_DISTRUTE, CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXAM });
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		List<String> opened = new ArrayList<String>();
		for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
			opened.add(next.getComponent().getClassName());
		}
		assertTrue(opened.containsAll(Arrays.asList(UIFileReceivingActivity.class.getName(), UIRemoteExamPageActivity.class.getName())));
	}

	@Test
	public void speakerTestVolumeStepsFromTheLevelItShows() {
		LTaskOralExam.taskListener exam = (LTaskOralExam.taskListener) ((LTaskOralExam) startTask(
				LTaskStation.TASK_ORALEXAM)).getListener();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 8, 0);
		exam.cboralOnVoiceCanControl(true);
		exam.cboralOnRunState(1); // the speaker test
		ShadowLooper.idleMainLooper();
		// the volume keys turn it down while the test shows; the student then opens the control
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		ExamDiaglogManager.getTestSpeakerDialog().findViewById(R.id.speaker_voice_ll).performClick();
		PopupWindow control = shadowOf(app).getLatestPopupWindow();
		control.getContentView().findViewById(R.id.increase).performClick();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		exam.cboralOnForceStopState();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void submittedFilesGoToTheTeachersFolderWithItsPrefix() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		for (String name : new String[] { "report.txt", "notes.txt", "draft.txt" }) {
			Files.write(new File(root, name).toPath(), ("text of " + name).getBytes("UTF-8"));
		}
		File teacherFolder = new File(app.getFilesDir(), "teacher/Received Files");
		LTaskCommonCmd.talkListener common = commonListener();
		TeacherConsole.callBack().onRecievedFileCommitOption("teacher-mac", "127.0.0.1", teacherFolder.getPath(), 100, 5, true, "seat7_");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		UIFileUploadActivity screen = Robolectric.buildActivity(UIFileUploadActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		ViewpageNavigation tabs = find(screen.getWindow().getDecorView(), ViewpageNavigation.class);
		tabs.getChildAt(2).performClick();
		ListView files = find(find(screen.getWindow().getDecorView(), MyFileBrowerListView.class), ListView.class);
		await(() -> files.getCount() > 3);
		// the student picks the draft by mistake and takes it back
		for (String name : new String[] { "report.txt", "draft.txt", "notes.txt", "draft.txt" }) {
			for (int i = 1; i < files.getCount(); i++) {
				if (((CatelogThumbView.MyFilterFile) files.getItemAtPosition(i)).file.getName().equals(name)) {
					files.performItemClick(null, i, i);
				}
			}
		}
		View submit = screen.findViewById(R.id.submit);
		assertEquals(View.VISIBLE, submit.getVisibility());
		submit.performClick();
		assertEquals(1, TeacherConsole.sent("sendSubmitFileReq").size());
		common.onSubmitFileReqAck(true);

		File report = new File(teacherFolder, "seat7_report.txt");
		File notes = new File(teacherFolder, "seat7_notes.txt");
		await(() -> report.length() > 0 && notes.length() > 0);
		assertEquals("text of report.txt", new String(Files.readAllBytes(report.toPath()), "UTF-8"));
		assertEquals(2, teacherFolder.list().length);
	}

	@Test
	public void teacherRunExamCountsDownAndCommitsTheAnswersAtTheEnd() throws Exception {
		ActivityController<UIRemoteExamPageActivity> paper = examPaperFromTheTeacher();
		UIRemoteExamPageActivity screen = paper.get();
		TextView title = (TextView) screen.findViewById(R.id.exam_title);
		assertEquals(screen.getString(com.renvifen.sdk.R.string.prepare), title.getText().toString());

		TeacherConsole.callBack().onReceivedExamPara(0, 5, "guid-1", 0);
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals(screen.getString(com.renvifen.sdk.R.string.examing), title.getText().toString());
		assertTrue(((TextView) screen.findViewById(R.id.exam_time)).getText().toString().endsWith("00:03"));
		screen.findViewById(R.id.next).performClick();
		ListView options = (ListView) screen.findViewById(com.renvifen.sdk.R.id.options_list);
		options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);

		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		await(screen::isFinishing);
		assertEquals("[7, 1]", TeacherConsole.sent("sendTestAnswer").get(0).args.subList(0, 2).toString());
		assertEquals("[sendTestCommit[true]]", TeacherConsole.sent("sendTestCommit").toString());
		assertTrue(screen.isFinishing());
		paper.destroy();
	}

	@Test
	public void teachersStopOfTheExamCommitsAndClosesThePaper() throws Exception {
		ActivityController<UIRemoteExamPageActivity> paper = examPaperFromTheTeacher();
		UIRemoteExamPageActivity screen = paper.get();
		TeacherConsole.callBack().onReceivedExamPara(0, 600, "guid-2", 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TeacherConsole.callBack().onReceivedExamPara(3, 0, "", 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		await(screen::isFinishing);
		assertEquals("[sendTestCommit[true]]", TeacherConsole.sent("sendTestCommit").toString());
		assertTrue(screen.isFinishing());
		paper.destroy();
	}

	@Test
	public void teachersStopBeforeTheTimeIsUpCommitsOnlyOnce() throws Exception {
		ActivityController<UIRemoteExamPageActivity> paper = examPaperFromTheTeacher();
		TeacherConsole.callBack().onReceivedExamPara(0, 3, "guid-3", 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		TeacherConsole.callBack().onReceivedExamPara(3, 0, "", 0);
		long end = System.currentTimeMillis() + 4000;
		await(() -> System.currentTimeMillis() > end);
		assertEquals("[sendTestCommit[true]]", TeacherConsole.sent("sendTestCommit").toString());
		paper.destroy();
	}

	/** The teacher starts an exam (bool command 13) and its paper, one choice question, reaches the screen. */
	private ActivityController<UIRemoteExamPageActivity> examPaperFromTheTeacher() throws Exception {
		File paper = new File(app.getFilesDir(), "unit1.exs");
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(paper));
		zip.putNextEntry(new ZipEntry("unit1.xml"));
		zip.write(("<paper><head><info index=\"0\">Unit 1</info><info index=\"4\">10</info></head>"
				+ "<question type=\"2\" id=\"7\"><text>Pick the verb.</text><option>red</option><option>run</option>"
				+ "<answer grade=\"10\"><text>run</text></answer></question></paper>").getBytes("UTF-8"));
		zip.close();
		TeacherConsole.offerFile(paper);
		commonListener();
		TeacherConsole.callBack().onRecieveBooleanCmd("teacher-mac", "127.0.0.1", CommonBoolCmdDefine.RENVIFEN_BOOL_COMMAND_EXAM, 1);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(UIRemoteExamPageActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<UIRemoteExamPageActivity> screen = Robolectric.buildActivity(UIRemoteExamPageActivity.class, intent).setup();
		await(() -> TeacherConsole.sent("sendTestHasPaper").size() > 0);
		return screen;
	}

	@Test
	public void seatJoinsBeforeTheTeacherNamesItThenLeaves() {
		UIHomeActivity home = Robolectric.buildActivity(UIHomeActivity.class).setup().get();
		LTaskCommonCmd.talkListener common = commonListener();
		common.onStudentConnect(1);
		ShadowLooper.idleMainLooper();
		common.onStudentConnect(0);
		ShadowLooper.idleMainLooper();
		assertEquals(home.getString(R.string.offline), ((TextView) home.findViewById(R.id.stu_name)).getText().toString());
	}

	/** Waits, running the main looper, until the condition holds or ten seconds have passed. */
	private static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
			// the device's clock keeps pace with the app's threads that work in real time: else an
			// exam's timer runs out while its submission sleeps, and submits once more after the test
			LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(10));
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return (T) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The teacher's sends of one method, once at least n have gone out from the app's threads. */
	private static List<TeacherConsole.Sent> awaitSent(String method, int n) {
		await(() -> TeacherConsole.sent(method).size() >= n);
		return TeacherConsole.sent(method);
	}

	private static LTaskCommonCmd.talkListener commonListener() {
		return (LTaskCommonCmd.talkListener) ((LTaskCommonCmd) startTask(LTaskStation.TASK_COMMONCMD)).getListener();
	}

	/** The task station hands on a task the teacher started, as its native side does. */
	static Object startTask(int taskId) {
		LTaskStation station = NetService.getNetService().getMtasks();
		ReflectionHelpers.callInstanceMethod(station, "lonTaskChanged",
				ClassParameter.from(int.class, taskId), ClassParameter.from(boolean.class, true));
		ShadowLooper.idleMainLooper();
		return station.getTask(taskId);
	}
}
