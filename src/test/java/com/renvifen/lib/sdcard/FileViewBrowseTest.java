package com.renvifen.lib.sdcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.activity.BaseActivity;
import com.renvifen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The file browser lists the local storage, opens folders (with "..." to go back), re-sorts from
 * its sort dialog and gathers one category's files from every storage root.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class FileViewBrowseTest {

	/** Plain host: the browser must sit in a BaseActivity. */
	public static class HostActivity extends BaseActivity {
		@Override
		protected int loadSubView() {
			return 0;
		}

		@Override
		protected void initSystem(Context context) {
		}

		@Override
		public void onStopAll() {
		}

		@Override
		protected boolean subGlobalHandleMessage(Message msg) {
			return false;
		}
	}

	/** The input method still serves a view of the app, as after typing in a text box. */
	@Implements(InputMethodManager.class)
	public static class ActiveInputMethodManager extends ShadowInputMethodManager {
		@Implementation
		protected boolean isActive() {
			return true;
		}
	}

	@Test
	@Config(shadows = ActiveInputMethodManager.class)
	public void openingLeavesTheHiddenKeyboardHidden() {
		HostActivity activity = Robolectric.setupActivity(HostActivity.class);
		FileViewActivity browser = new FileViewActivity();
		// Opening runs the local storage button's click, which hides the keyboard first; with no
		// view focused it must not show it instead.
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commit();
		ShadowLooper.idleMainLooper();

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		assertFalse(Shadow.<ShadowInputMethodManager>extract(imm).isSoftInputVisible());
	}

	@Test
	public void browsesSortsAndFiltersLocalFiles() throws IOException {
		File root = new File(FileViewInterHub.rootsDef[0]);
		File lesson = new File(root, "lesson");
		lesson.mkdirs();
		write(new File(root, "notes.txt"), 10);
		write(new File(lesson, "a_big.jpg"), 300);
		write(new File(lesson, "small.mp3"), 20);

		HostActivity activity = Robolectric.setupActivity(HostActivity.class);
		FileViewActivity browser = new FileViewActivity();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commit();
		ShadowLooper.idleMainLooper();

		ListView list = (ListView) browser.getViewById(R.id.manage_file_list_view);
		// Folders first (the app keeps its own folder here too), then the files.
		List<String> atRoot = shown(list);
		assertEquals("lesson", atRoot.get(0));
		assertEquals("notes.txt", atRoot.get(atRoot.size() - 1));

		list.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(names("...", "a_big.jpg", "small.mp3"), shown(list));
		LinearLayout nav = (LinearLayout) browser.getViewById(R.id.file_browser_top_nav_cotainer);
		assertEquals(2, nav.getChildCount());

		// Sort dialog items: 0 name, 1 size, 2 date, 3 type. By size the small file comes first.
		browser.getViewById(R.id.fileOrder).performClick();
		ShadowLooper.idleMainLooper();
		ListView sortItems = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		sortItems.performItemClick(null, 1, 1);
		ShadowLooper.idleMainLooper();
		assertEquals(names("...", "small.mp3", "a_big.jpg"), shown(list));

		browser.getViewById(R.id.file_browser_left_menu_catelog_audio_btn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(names("small.mp3"), shown(list));
	}

	private static List<String> shown(ListView list) {
		List<String> result = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			result.add(((FileInfo) list.getAdapter().getItem(i)).fileName);
		}
		return result;
	}

	private static List<String> names(String... names) {
		List<String> result = new ArrayList<String>();
		for (String name : names) {
			result.add(name);
		}
		return result;
	}

	private static void write(File file, int size) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}
}
