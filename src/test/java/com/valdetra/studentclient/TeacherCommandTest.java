package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.valdetra.studentclient.vote.UIVoteActivity;
import com.renvifen.sdk.RenvifenCallBack;
import com.renvifen.sdk.TeacherConsole;
import com.renvifen.sdk.vote.voteInfo;
import com.renvifen.smart.banke.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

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
		app = RuntimeEnvironment.getApplication();
		TeacherConsole.reset();
		Robolectric.buildService(StudentCoreNetService.class).create();
		// The login runs on the main looper after the service is created.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the application started by itself is not under test here
		}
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
}
