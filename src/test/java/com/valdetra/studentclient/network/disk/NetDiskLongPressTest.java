package com.valdetra.studentclient.network.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.view.NetDiskFileListView;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubs.netdisk.NetDiskServer;

/**
 * A long press on a file of the network disk: the selection bar shows, the menu lists the
 * operations in the order the window maps them, and "Delete" moves the file to the recycle bin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class NetDiskLongPressTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NetDiskServer server;
	private File user;

	@Before
	public void startServer() throws Exception {
		File root = tmp.newFolder("disk");
		Files.write(new File(root, "users.properties").toPath(), "stu1=secret\n".getBytes(StandardCharsets.UTF_8));
		user = new File(root, "stu1");
		new File(user, ".recycle").mkdirs();
		Files.write(new File(user, "notes.txt").toPath(), "unit 1".getBytes(StandardCharsets.UTF_8));
		server = new NetDiskServer(root);
		server.start(0);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(NetDiskImpl.NET_DISK_SERVER, server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void longPressDeletesIntoTheRecycleBin() throws Exception {
		NetDiskLoginWindow login = Robolectric.buildActivity(NetDiskLoginWindow.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("stu1");
		((EditText) login.findViewById(R.id.userpsd)).setText("secret");
		login.findViewById(R.id.start).performClick();
		Intent next = await(() -> shadowOf(login).getNextStartedActivity());
		NetworkdiskWindow disk = Robolectric.buildActivity(NetworkdiskWindow.class, next).setup().get();
		final ListView files = ((NetDiskFileListView) disk.findViewById(R.id.fileview)).getListView();
		int position = await(() -> positionOf(files, "notes.txt"));

		files.getOnItemLongClickListener().onItemLongClick(files, null, position, position);
		// the only file is selected: the selection bar offers to deselect all
		final TextView selectAll = (TextView) disk.findViewById(R.id.text_selectall);
		await(() -> selectAll.isShown() ? true : null);
		assertEquals(RenvifenApplication.getRenvifenApp().getString(R.string.operation_cancel_selectall),
				selectAll.getText().toString());
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			labels.add(String.valueOf(menu.getAdapter().getItem(i)));
		}
		assertEquals(Arrays.asList("Download", "Rename", "Delete", "Share"), labels);

		menu.performItemClick(null, 2, 2);
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.nifty_dialog_button1).performClick();
		await(() -> new File(user, ".recycle/notes.txt").exists() ? true : null);
		assertTrue(!new File(user, "notes.txt").exists());
	}

	private static Integer positionOf(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof NetDiskFile && name.equals(((NetDiskFile) item).getName())) {
				return i;
			}
		}
		return null;
	}

	/** Runs the main looper until the answer is there (replies come from the server's threads). */
	private static <T> T await(Callable<T> answer) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		T value;
		while ((value = answer.call()) == null) {
			assertTrue("no answer in time", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		return value;
	}
}
