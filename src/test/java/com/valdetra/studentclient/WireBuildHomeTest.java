package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.renvifen.lib.entity.FunctionAssociateBean;
import com.renvifen.lib.net.ChatService;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.valdetra.studentclient.activity.UIHomeActivity;
import com.valdetra.studentclient.activity.UIMessageActivity;
import com.valdetra.studentclient.activity.UIMovieActivity;
import com.valdetra.studentclient.activity.UIReceivedFileActivity;
import com.valdetra.studentclient.activity.UISpokenActivity;
import com.valdetra.studentclient.activity.UITonguePractiseActivity;
import com.valdetra.studentclient.fileclean.FileCleanActivity;
import com.valdetra.studentclient.filedemand.FileDemandActivity;
import com.valdetra.studentclient.info.exam.UIExamPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The wire build (mvn test -Pwire): its home grid holds the entries that only it has, the exam,
 * files, message and file-clean entries offline and the others once the teacher's sub-versions
 * allow them, and each entry opens its screen; those that ask for a file show the file picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class WireBuildHomeTest {

	@Test
	public void wireEntriesShowAndOpenTheirScreens() {
		Application app = RuntimeEnvironment.getApplication();
		TabletStorage.mount(6L << 30);
		// the host's part: binding the app's chat service gives its binder, as a device does
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
				Robolectric.buildService(ChatService.class).create().get().onBind(null));
		Robolectric.buildService(StudentCoreNetService.class).create();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		UIHomeActivity home = Robolectric.buildActivity(UIHomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) home.findViewById(R.id.home_gridview);
		assertEquals(Arrays.asList(R.id.menu_autonomously_exam, R.id.menu_files, R.id.menu_msg_to_teacher,
				R.id.menu_file_clean), entries(grid));
		assertEquals("Self test", ((TextView) grid.getChildAt(0).findViewById(R.id.text)).getText().toString());

		// the teacher's sub-versions: course library (7), movie (12), spoken (16), listening (19)
		LTaskCommonCmd common = (LTaskCommonCmd) TeacherCommandTest.startTask(LTaskStation.TASK_COMMONCMD);
		((LTaskCommonCmd.talkListener) common.getListener()).onAndroidStudentFunc("0000001000010001001");
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(Arrays.asList(R.id.menu_autonomously_exam, R.id.menu_listen, R.id.menu_tongue,
				R.id.menu_file_demand, R.id.menu_movie, R.id.menu_files, R.id.menu_msg_to_teacher,
				R.id.menu_file_clean), entries(grid));

		Class<?>[] screens = { UIExamPageActivity.class, UITonguePractiseActivity.class, UISpokenActivity.class,
				FileDemandActivity.class, UIMovieActivity.class, UIReceivedFileActivity.class,
				UIMessageActivity.class, FileCleanActivity.class };
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the home screen started by itself is not under test here
		}
		int pickers = 0;
		for (int i = 0; i < screens.length; i++) {
			grid.performItemClick(null, i, grid.getItemIdAtPosition(i));
			ShadowLooper.idleMainLooper();
			Intent next = shadowOf(app).getNextStartedActivity();
			assertNotNull("entry " + i + " opened a screen", next);
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			FragmentActivity screen = (FragmentActivity) Robolectric
					.buildActivity(screens[i].asSubclass(FragmentActivity.class), next).setup().get();
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertFalse(screens[i].getName(), screen.isFinishing());
			// the exam with no paper, listening, spoken and movie ask for a file: the picker shows
			// its pages, this device's files and the course library
			Fragment picker = screen.getSupportFragmentManager().findFragmentByTag("fileSelector");
			if (picker != null) {
				pickers++;
				List<Fragment> pages = picker.getChildFragmentManager().getFragments();
				assertEquals(2, pages.size());
				assertNotNull(pages.get(0).getView());
				assertNotNull(pages.get(1).getView());
			}
		}
		assertEquals(4, pickers);
	}

	private static List<Integer> entries(GridView grid) {
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < grid.getCount(); i++) {
			ids.add(((FunctionAssociateBean) grid.getItemAtPosition(i)).getWidgetId());
		}
		return ids;
	}
}
