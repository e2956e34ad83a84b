package com.valdetra.studentclient.filedemand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.renvifen.lib.utils.BusProvider;
import com.squareup.otto.Subscribe;
import com.valdetra.studentclient.StudentCoreNetService;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.ConnectTimeoutException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The file-demand listing: FileDemandImpl reads the table of a folder page from the teacher's file
 * server and posts its rows as FileDemandBeans on the bus, folders first.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDemandListingTest {
	/** A folder page as the file server sends it: size -1 marks a folder. */
	private static final String PAGE = "<html><body><table><tbody>"
			+ "<tr><td size=\"2048\"><a href=\"notes.txt\">notes.txt</a></td><td>2026-12-01 10:00</td><td>2048</td></tr>"
			+ "<tr><td size=\"-1\"><a href=\"unit1/\">unit1</a></td><td>2026-12-02 09:00</td><td>-</td></tr>"
			+ "</tbody></table></body></html>";

	private final AtomicReference<FileDemandEvent> event = new AtomicReference<FileDemandEvent>();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		// the file-demand screens run beside the student core, which FileDemandImpl asks for the
		// teacher's address
		Robolectric.buildService(StudentCoreNetService.class).create();
		ShadowLooper.idleMainLooper();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		BusProvider.getInstance().register(this);
	}

	@After
	public void tearDown() {
		BusProvider.getInstance().unregister(this);
		server.stop(0);
	}

	@Subscribe
	public void onFileDemandEvent(FileDemandEvent e) {
		event.set(e);
	}

	@Test
	public void listsTheFolderPageFoldersFirst() throws Exception {
		new FileDemandImpl().getFileDemandData(
				"http://localhost:" + server.getAddress().getPort() + "/", true);

		FileDemandEvent e = await();
		assertEquals(FileDemandEvent.FileDemandEventCmd.load, e.getCmd());
		@SuppressWarnings("unchecked")
		List<FileDemandBean> rows = (List<FileDemandBean>) e.getArgs();
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).isDirectory());
		assertEquals("unit1", rows.get(0).getFileName());
		assertEquals(0, rows.get(0).getFileSize());
		assertFalse(rows.get(1).isDirectory());
		assertEquals("notes.txt", rows.get(1).getUrl());
		assertEquals(2048, rows.get(1).getFileSize());
	}

	@Test
	public void aLoopbackAddressIsReportedUnreachable() throws Exception {
		new FileDemandImpl().getFileDemandData(FileDemandImpl.BASE_URL, true);

		FileDemandEvent e = await();
		assertEquals(FileDemandEvent.FileDemandEventCmd.error, e.getCmd());
		assertTrue(e.getArgs() instanceof ConnectTimeoutException);
	}

	private FileDemandEvent await() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (event.get() == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		assertNotNull("no file-demand event", event.get());
		return event.get();
	}
}
