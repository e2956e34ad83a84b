package com.valdetra.studentclient.network.disk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

import stubs.netdisk.NetDiskServer;

/**
 * The network-disk client (NetDiskImpl, NetDiskDataHandler) against the disk server stand-in on
 * 127.0.0.1, found through the "netDiskpath" setting: a folder is made, a file uploaded into it,
 * listed, and downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = RenvifenApplication.class)
public class NetDiskImplServerTest {
	private static final String USER = "stu1";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NetDiskServer server;
	private final NetDiskImpl disk = new NetDiskImpl();

	@Before
	public void startServer() throws Exception {
		server = new NetDiskServer(tmp.newFolder("disk"));
		server.start(0);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(NetDiskImpl.NET_DISK_SERVER,
				server.getBaseUrl());
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void uploadsIntoNewFolderListsAndDownloadsBack() throws Exception {
		final AtomicReference<String> reply = new AtomicReference<String>();
		disk.createNewNetFolder(null, 2, "lessons", USER, new Json(reply));
		assertTrue(await(reply).contains("success"));

		LinkedList<NetDiskFile> top = list(null);
		assertEquals(1, top.size());
		NetDiskFile folder = top.get(0);
		assertEquals("lessons", folder.getName());
		assertEquals(1, folder.getType());

		File local = tmp.newFile("words.txt");
		Files.write(local.toPath(), "apple banana".getBytes(StandardCharsets.UTF_8));
		NetDiskFile upload = new NetDiskFile();
		upload.setPath(local.getAbsolutePath());
		final AtomicReference<String> uploaded = new AtomicReference<String>();
		disk.uploadFileToServer(USER, folder.getId(), "5", upload, new IUploadInterface() {
			public void onStart() {
			}

			public void onSuccess(Object ctx, int statusCode, Header[] headers, byte[] body) {
				uploaded.set("ok " + statusCode);
			}

			public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
				uploaded.set("failed " + statusCode);
			}

			public void onProgress(Object ctx, long written, long total) {
			}
		});
		assertEquals("ok 200", await(uploaded));

		LinkedList<NetDiskFile> inFolder = list(folder.getId());
		assertEquals(1, inFolder.size());
		NetDiskFile remote = inFolder.get(0);
		assertEquals("words.txt", remote.getName());
		assertEquals(12, remote.getFileSize());

		final AtomicReference<File> downloaded = new AtomicReference<File>();
		final AtomicReference<String> done = new AtomicReference<String>();
		disk.downLoadNetDiskFiles(RenvifenApplication.getRenvifenApp(), remote.getName(),
				remote.getPath(), new IDownloadInterface() {
					public void onStart() {
					}

					public void onSuccess(int statusCode, Header[] headers, File file) {
						downloaded.set(file);
						done.set("ok");
					}

					public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
						done.set("failed " + statusCode);
					}

					public void onProgress(long written, long total) {
					}
				});
		assertEquals("ok", await(done));
		assertEquals("apple banana",
				new String(Files.readAllBytes(downloaded.get().toPath()), StandardCharsets.UTF_8));
	}

	private LinkedList<NetDiskFile> list(String folderId) throws Exception {
		AtomicReference<String> reply = new AtomicReference<String>();
		disk.getUserDirectoryList(USER, folderId, -1, 0, new Json(reply));
		return new NetDiskDataHandler().getUserListData(await(reply));
	}

	/** Runs the main looper (where the replies are delivered) until the reply is set. */
	private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (ref.get() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull("no reply from the disk server", ref.get());
		return ref.get();
	}

	private static class Json extends JsonHttpResponseHandler {
		private final AtomicReference<String> reply;

		Json(AtomicReference<String> reply) {
			this.reply = reply;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			reply.set(response.toString());
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			reply.set(response.toString());
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject response) {
			reply.set("failed " + statusCode);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String response, Throwable t) {
			reply.set("failed " + statusCode);
		}
	}
}
