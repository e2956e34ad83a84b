package com.valdetra.studentclient.network.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.view.NetDiskFileListView;
import com.renvifen.lib.view.TitleBar;
import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.network.disk.NetworkdiskWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubs.netdisk.NetDiskServer;

/**
 * The network disk's jobs on its screens, as a signed-in student meets them, against the disk
 * server stand-in: each step is read back from the server's folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class NetworkDiskWindowTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NetDiskServer server;
	private File user;
	private ActivityController<NetworkdiskWindow> screen;
	private NetworkdiskWindow disk;
	private NetDiskFileListView list;

	@Before
	public void signIn() throws Exception {
		File root = tmp.newFolder("disk");
		Files.write(new File(root, "users.properties").toPath(), "stu1=secret\n".getBytes(StandardCharsets.UTF_8));
		user = new File(root, "stu1");
		new File(user, "lessons").mkdirs();
		write(new File(user, "notes.txt"), "my notes");
		write(new File(user, "lessons/essay.doc"), "my essay");
		server = new NetDiskServer(root);
		server.start(0);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(NetDiskImpl.NET_DISK_SERVER, server.getBaseUrl());

		NetDiskLoginWindow login = Robolectric.buildActivity(NetDiskLoginWindow.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("stu1");
		((EditText) login.findViewById(R.id.userpsd)).setText("secret");
		login.findViewById(R.id.start).performClick();
		Intent[] next = new Intent[1];
		await("the disk opens", () -> next[0] != null || (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		screen = Robolectric.buildActivity(NetworkdiskWindow.class, next[0]).setup();
		disk = screen.get();
		list = (NetDiskFileListView) disk.findViewById(com.renvifen.sdk.R.id.fileview);
		await("the top folder is listed", () -> row(list, "notes.txt") >= 0);
	}

	@After
	public void stopServer() {
		server.stop();
		// the image loader is one for the whole host: a thumbnail it still loads (the upload screen
		// shows this machine's files) would show in the next run's set-up, before its app exists
		ImageLoader.getInstance().stop();
	}

	@Test
	public void newFolderIsMadeByOkAndNotByCancel() throws Exception {
		Dialog dialog = newFolderDialog("homework");
		dialog.findViewById(com.renvifen.sdk.R.id.nifty_dialog_button2).performClick();
		idle(1000);
		assertFalse(dialog.isShowing());
		assertFalse(new File(user, "homework").exists());

		newFolderDialog("homework").findViewById(com.renvifen.sdk.R.id.nifty_dialog_button1).performClick();
		await("the folder is listed", () -> row(list, "homework") >= 0);
		assertTrue(new File(user, "homework").isDirectory());
		assertEquals("Create success", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void uploadsTwoFilesIntoAFolder() throws Exception {
		File sd = Environment.getExternalStorageDirectory();
		write(new File(sd, "a.txt"), "first");
		write(new File(sd, "b.txt"), "second");
		((TitleBar) disk.findViewById(R.id.titlebar)).findViewById(TitleBar.ID_RIGHT2).performClick();
		Activity upload = open(disk);
		NetDiskFileListView local = (NetDiskFileListView) upload.findViewById(com.renvifen.sdk.R.id.fileview);
		await("this machine's files are listed", () -> row(local, "b.txt") >= 0);
		click(local, "a.txt");
		click(local, "b.txt");
		upload.findViewById(R.id.select_upload_position).performClick();
		Dialog position = ShadowDialog.getLatestDialog();
		NetDiskFileListView folders = (NetDiskFileListView) position.findViewById(com.renvifen.sdk.R.id.fileview);
		await("the disk's folders are listed", () -> row(folders, "lessons") >= 0);
		click(folders, "lessons");
		position.findViewById(R.id.confirm).performClick();
		((TitleBar) upload.findViewById(R.id.titlebar)).findViewById(TitleBar.ID_RIGHT1).performClick();
		open(upload);

		await("both files are on the server", () -> new File(user, "lessons/b.txt").length() == 6
				&& new File(user, "lessons/a.txt").length() == 5);
		assertEquals("second", read(new File(user, "lessons/b.txt")));
	}

	@Test
	public void downloadsAFileThroughTheTransferList() throws Exception {
		longClickMenu("notes.txt", 0);
		Activity transfers = open(disk);
		assertEquals(TranslateListActivity.class, transfers.getClass());
		File local = new File(NetDiskUtil.desPath, "notes.txt");
		await("the file is downloaded", () -> local.length() == 8);
		assertEquals("my notes", read(local));
	}

	@Test
	public void topFolderIsListedAgainWhenTheScreenComesBack() throws Exception {
		screen.pause().stop();
		idle(200);
		screen.restart().start().resume();
		await("the top folder is listed again", () -> row(list, "notes.txt") >= 0);
	}

	@Test
	public void topFolderKeepsItsFilesAfterTheMoveDialogListedItsFolders() throws Exception {
		disk.findViewById(R.id.tv_move).performClick();
		Dialog move = ShadowDialog.getLatestDialog();
		NetDiskFileListView folders = (NetDiskFileListView) move.findViewById(com.renvifen.sdk.R.id.fileview);
		await("the dialog lists the folders", () -> row(folders, "lessons") >= 0);
		move.findViewById(com.renvifen.sdk.R.id.cancel).performClick();
		click(list, "lessons");
		await("the folder is listed", () -> row(list, "essay.doc") >= 0);
		((ViewGroup) disk.findViewById(com.renvifen.sdk.R.id.files_navigation)).getChildAt(0).performClick();
		idle(200);
		assertTrue(row(list, "notes.txt") >= 0);
	}

	@Test
	public void renamesAFileKeepingItsExtension() throws Exception {
		longClickMenu("notes.txt", 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.custom_editText);
		assertEquals("notes", name.getText().toString());
		name.setText("summary");
		dialog.findViewById(com.renvifen.sdk.R.id.nifty_dialog_button1).performClick();
		await("the new name is listed", () -> row(list, "summary.txt") >= 0);
		assertEquals("my notes", read(new File(user, "summary.txt")));
		assertFalse(new File(user, "notes.txt").exists());
	}

	@Test
	public void deletedFileGoesToTheRecycleBinAndIsRecovered() throws Exception {
		ListView menu = longClick("notes.txt");
		// the menu's words follow the order the screen maps them; the selection bar offers to deselect
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			labels.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		assertEquals(Arrays.asList("Download", "Rename", "Delete", "Share"), labels);
		TextView selectAll = (TextView) disk.findViewById(R.id.text_selectall);
		assertTrue(selectAll.isShown());
		assertEquals(disk.getString(R.string.operation_cancel_selectall), selectAll.getText().toString());
		menu.performItemClick(null, 2, 0);
		idle(200);
		ShadowDialog.getLatestDialog().findViewById(com.renvifen.sdk.R.id.nifty_dialog_button1).performClick();
		await("the file is in the bin", () -> new File(user, ".recycle/notes.txt").exists());
		await("the file is no longer listed", () -> row(list, "notes.txt") < 0);

		((ListView) disk.findViewById(R.id.menu_list)).performItemClick(null, 9, 0);
		await("the bin lists the file", () -> row(list, "notes.txt") >= 0);
		longClickMenu("notes.txt", 1);
		await("the file is back", () -> new File(user, "notes.txt").exists());
		assertEquals("my notes", read(new File(user, "notes.txt")));
	}

	@Test
	public void sharedFileIsListedUnderMyShares() throws Exception {
		longClickMenu("notes.txt", 3);
		await("the share is confirmed", () -> "Share file success".equals(ShadowToast.getTextOfLatestToast()));
		idle(1500); // the list's refresh after the share
		((ListView) disk.findViewById(R.id.menu_list)).performItemClick(null, 8, 0);
		await("my shares list the file", () -> list.getDiskFiles().size() == 1 && row(list, "notes.txt") == 0);
	}

	@Test
	public void searchFindsAFileInAFolder() throws Exception {
		disk.findViewById(com.renvifen.sdk.R.id.search).performClick();
		Dialog search = ShadowDialog.getLatestDialog();
		ViewGroup field = (ViewGroup) search.findViewById(R.id.search_view);
		((EditText) field.getChildAt(1)).setText("essay");
		field.getChildAt(0).performClick();
		NetDiskFileListView found = (NetDiskFileListView) search.findViewById(R.id.list_view);
		await("the search answers", () -> !found.getDiskFiles().isEmpty());
		assertEquals(1, found.getDiskFiles().size());
		assertEquals("stu1/lessons/essay.doc", found.getDiskFiles().get(0).getPath());
	}

	@Test
	public void breadcrumbGoesBackToTheFolderClicked() throws Exception {
		new File(user, "lessons/week1").mkdirs();
		write(new File(user, "lessons/week1/plan.txt"), "my plan");
		click(list, "lessons");
		await("the folder is listed", () -> row(list, "week1") >= 0);
		click(list, "week1");
		await("the inner folder is listed", () -> row(list, "plan.txt") >= 0);
		ViewGroup path = (ViewGroup) disk.findViewById(com.renvifen.sdk.R.id.files_navigation);
		for (int i = 0; i < path.getChildCount(); i++) {
			if ("lessons".equals(((TextView) path.getChildAt(i)).getText().toString())) {
				path.getChildAt(i).performClick();
			}
		}
		idle(200);
		assertTrue(row(list, "essay.doc") >= 0);
		assertEquals(-1, row(list, "notes.txt"));
	}

	private Dialog newFolderDialog(String name) {
		disk.findViewById(R.id.new_folder).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_editText)).setText(name);
		return dialog;
	}

	/** A long press on the file's row, then the menu's item at position. */
	private void longClickMenu(String name, int position) throws InterruptedException {
		longClick(name).performItemClick(null, position, 0);
		idle(200);
	}

	/** A long press on the file's row; the menu that opens. */
	private ListView longClick(String name) throws InterruptedException {
		ListView rows = list.getListView();
		int at = row(list, name) + rows.getHeaderViewsCount();
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, 0);
		idle(200);
		return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
	}

	private static void click(NetDiskFileListView files, String name) throws InterruptedException {
		files.getListView().performItemClick(null, row(files, name) + files.getListView().getHeaderViewsCount(), 0);
		idle(200);
	}

	private static int row(NetDiskFileListView files, String name) {
		for (int i = 0; i < files.getDiskFiles().size(); i++) {
			NetDiskFile f = files.getDiskFiles().get(i);
			if (name.equals(f.getName())) {
				return i;
			}
		}
		return -1;
	}

	/** The screen the activity started, built and shown. */
	private static Activity open(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}

	/** Runs the main looper as time passes (replies and pool threads post there) until done. */
	private static void await(String what, BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			idle(50);
		}
		assertTrue(what, done.getAsBoolean());
	}

	private static void idle(long millis) throws InterruptedException {
		for (long t = 0; t < millis; t += 50) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(10);
		}
	}

	private static void write(File file, String text) throws Exception {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
