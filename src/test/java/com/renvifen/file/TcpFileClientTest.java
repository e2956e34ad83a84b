package com.renvifen.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The one TCP client sends a file to the teacher until it is stopped; after stopTcpClient its
 * sendFile sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcpFileClientTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void sendsUntilStopped() throws Exception {
		File homework = tmp.newFile("homework.txt");
		Files.write(homework.toPath(), "essay".getBytes("UTF-8"));
		File teacherDir = tmp.newFolder("teacher");
		final CountDownLatch ended = new CountDownLatch(1);
		TCPListenerAdpater listener = new TCPListenerAdpater() {
			@Override
			public void onFileTransportEnd(String remoteIp) {
				ended.countDown();
			}
		};

		NativeTcpFileClient client = NativeTcpFileClient.getTCPClient("127.0.0.1", 6233);
		client.sendFile(homework.getPath(), teacherDir.getPath(), listener, "*.*", "stu1_", 0);
		assertTrue(ended.await(5, TimeUnit.SECONDS));
		assertArrayEquals("essay".getBytes("UTF-8"), Files.readAllBytes(new File(teacherDir, "stu1_homework.txt").toPath()));

		client.stopTcpClient();
		client.sendFile(homework.getPath(), teacherDir.getPath(), listener, "*.*", "stu2_", 0);
		final CountDownLatch drained = new CountDownLatch(1);
		FileCopier.run(new Runnable() {
			@Override
			public void run() {
				drained.countDown();
			}
		});
		assertTrue(drained.await(5, TimeUnit.SECONDS));
		assertFalse(new File(teacherDir, "stu2_homework.txt").exists());
	}
}
