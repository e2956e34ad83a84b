package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.renvifen.logic.LTaskReview;
import com.renvifen.logic.LTaskStation;
import com.renvifen.sdk.TeacherConsole;
import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.vote.NewClassTestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Jobs that stand on how their layouts hold their views: the judgement answer (its buttons in
 * their RadioGroup), the choice answer (its options' colours once sent), the picture vote (its
 * title inside the body the cells are sized from) and the offline lock (its ViewSwitcher holding
 * the lock face and the password form), with the teacher's side delivered through the console
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class LayoutJobsTest {

	private Application app;

	@Before
	public void startCore() {
		app = TeacherCommandTest.coreLoggedIn();
	}

	@Test
	public void judgementAnswerIsSentAsRight() {
		// the teacher starts a judgement question: vote 7
		NewClassTestActivity screen = questionScreen(7, LTaskReview.VOTE_TYPE_JUDGE, 2);

		assertTrue(screen.findViewById(R.id.option_right).isShown());
		assertFalse(screen.findViewById(R.id.option_A).isShown());
		screen.findViewById(R.id.submit).performClick();
		assertTrue("nothing chosen, nothing sent", TeacherConsole.sent("startVoteAnswer").isEmpty());

		screen.findViewById(R.id.option_wrong).performClick();
		screen.findViewById(R.id.option_right).performClick();
		screen.findViewById(R.id.submit).performClick();
		List<TeacherConsole.Sent> sent = TeacherConsole.sent("startVoteAnswer");
		assertEquals(1, sent.size());
		assertEquals(Arrays.<Object>asList(7, 1, "", 0), sent.get(0).args);
	}

	@Test
	public void sentChoiceShowsWhiteOnTheChosenOption() {
		// the teacher starts a single choice question of four options
		NewClassTestActivity screen = questionScreen(8, LTaskReview.VOTE_TYPE_SELECT, 4);

		screen.findViewById(R.id.option_B).performClick();
		screen.findViewById(R.id.submit).performClick();
		assertEquals(0xFFFFFFFF, ((TextView) screen.findViewById(R.id.option_B)).getCurrentTextColor());
		assertEquals(0xFF23538E, ((TextView) screen.findViewById(R.id.option_A)).getCurrentTextColor());
	}

	@Test
	public void pictureVoteSendsThePickedPicture() {
		Object review = TeacherCommandTest.startTask(LTaskStation.TASK_REVIEW);
		// the teacher starts picture vote 7 with two students' pictures
		ReflectionHelpers.callInstanceMethod(review, "cbEnterPopularSel", ClassParameter.from(int.class, 7));
		ShadowLooper.idleMainLooper();
		NewClassTestActivity screen = Robolectric.buildActivity(NewClassTestActivity.class,
				startedActivity(NewClassTestActivity.class)).setup().get();
		ReflectionHelpers.callInstanceMethod(review, "cbPopularSel1",
				ClassParameter.from(int.class, 7), ClassParameter.from(int.class, 2));
		for (String id : Arrays.asList("s1", "s2")) {
			ReflectionHelpers.callInstanceMethod(review, "cbPopularSelItem", ClassParameter.from(int.class, 0),
					ClassParameter.from(String.class, id), ClassParameter.from(String.class, "Name " + id),
					ClassParameter.from(String.class, ""));
		}
		ByteArrayOutputStream picture = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, picture);
		ReflectionHelpers.callInstanceMethod(review, "cbPopularMemData", ClassParameter.from(int.class, 7),
				ClassParameter.from(int.class, 1), ClassParameter.from(byte[].class, picture.toByteArray()));
		ShadowLooper.idleMainLooper();

		GridView cells = (GridView) screen.findViewById(R.id.gridview);
		assertEquals(2, cells.getChildCount());
		cells.getChildAt(1).findViewById(R.id.pic_fl).performClick();
		screen.findViewById(R.id.group_confirm).performClick();
		assertEquals(Arrays.<Object>asList(7, "s2"), TeacherConsole.sent("startPopularSel").get(0).args);
	}

	@Test
	public void offlineLockAsksForThePasswordTheTeacherSet() {
		// the teacher's remote setting: password 1234, lock this seat while it is offline
		TeacherConsole.callBack().onRemoteSet(false, "", true, "1234", true, true);
		ShadowLooper.idleMainLooper();
		ServiceController<ScreenControlService> service = Robolectric.buildService(ScreenControlService.class).create();
		try {
			ShadowLooper.idleMainLooper(9, TimeUnit.SECONDS);
			List<View> shown = windowViews();
			assertEquals("the offline seat is locked", 1, shown.size());
			View lock = shown.get(0);
			ViewSwitcher switcher = (ViewSwitcher) lock.findViewById(R.id.viewSwitcher);

			lock.findViewById(R.id.offline_lock).performClick();
			assertEquals(1, switcher.getDisplayedChild());
			EditText password = (EditText) lock.findViewById(R.id.custom_editText);
			password.setText("4321");
			lock.findViewById(R.id.button1).performClick();
			assertEquals(app.getString(com.renvifen.sdk.R.string.password_is_wrong),
					((TextView) lock.findViewById(R.id.tip)).getText().toString());
			assertEquals(1, windowViews().size());

			password.setText("1234");
			lock.findViewById(R.id.button1).performClick();
			assertEquals(0, windowViews().size());
		} finally {
			service.destroy();
		}
	}

	/** The teacher starts a 30 second question of the type and option count given; its screen opens. */
	private NewClassTestActivity questionScreen(int voteId, int type, int options) {
		Object review = TeacherCommandTest.startTask(LTaskStation.TASK_REVIEW);
		ReflectionHelpers.callInstanceMethod(review, "cbStartReview",
				ClassParameter.from(int.class, voteId), ClassParameter.from(int.class, type),
				ClassParameter.from(int.class, 30), ClassParameter.from(int.class, options),
				ClassParameter.from(boolean.class, false), ClassParameter.from(int.class, 0));
		ShadowLooper.idleMainLooper();
		return Robolectric.buildActivity(NewClassTestActivity.class,
				startedActivity(NewClassTestActivity.class)).setup().get();
	}

	private List<View> windowViews() {
		WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
		return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
	}

	private Intent startedActivity(Class<?> cls) {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			if (cls.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		throw new AssertionError(cls.getSimpleName() + " was not started");
	}
}
