package com.valdetra.studentclient.network.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.renvifen.RenvifenApplication;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubs.netdisk.NetDiskServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in on the network-disk login screen against the disk server stand-in: the right
 * password opens the disk window, a wrong one stays on the login screen, an empty one is asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class NetDiskLoginTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NetDiskServer server;

	@Before
	public void startServer() throws Exception {
		File root = tmp.newFolder("disk");
		Files.write(new File(root, "users.properties").toPath(),
				"stu1=secret\n".getBytes(StandardCharsets.UTF_8));
		server = new NetDiskServer(root);
		server.start(0);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(NetDiskImpl.NET_DISK_SERVER,
				server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void rightPasswordOpensTheDisk() throws Exception {
		Intent next = signIn("stu1", "secret");
		assertEquals(NetworkdiskWindow.class.getName(), next.getComponent().getClassName());
		NetworkdiskWindow disk = Robolectric.buildActivity(NetworkdiskWindow.class, next).setup().get();
		assertTrue(disk.findViewById(R.id.titlebar).isShown());
	}

	@Test
	public void wrongPasswordStaysOnLogin() throws Exception {
		assertNull(signIn("stu1", "wrong"));
		assertEquals(RenvifenApplication.getRenvifenApp().getString(R.string.login_fail),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyPasswordIsAskedFor() throws Exception {
		assertNull(signIn("stu1", ""));
		assertEquals("Please input psw", ShadowToast.getTextOfLatestToast());
	}

	private Intent signIn(String name, String password) throws InterruptedException {
		NetDiskLoginWindow login = Robolectric.buildActivity(NetDiskLoginWindow.class).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(name);
		((EditText) login.findViewById(R.id.userpsd)).setText(password);
		login.findViewById(R.id.start).performClick();
		// the reply comes on the main looper: run it until the screen has answered (the next
		// screen, or the failure toast)
		long end = System.currentTimeMillis() + 10000;
		Intent next = null;
		while (next == null && ShadowToast.getLatestToast() == null
				&& System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
			next = shadowOf(login).getNextStartedActivity();
		}
		assertTrue("no answer to the sign-in", next != null || ShadowToast.getLatestToast() != null);
		return next;
	}
}
