/*
 * Stand-in for the teacher's course library server (the file server on port 13013 of the
 * teacher's machine that the app's course library lists, searches and downloads from; it can't be
 * had here). A small working replacement (com.sun.net.httpserver) that serves a folder of this
 * machine in the form FileDemandImpl reads:
 *
 *   GET <folder>/                 a page whose table body holds one row a entry:
 *                                 <td size="bytes, -1 for a folder"><a href="url">name</a></td>
 *                                 <td>last modified</td><td>bytes</td>
 *   GET or POST <file>            the file's bytes
 *   GET /?verbo=search&wd=<key>   <result><item><a>url from the top</a><name>name</name>
 *                                 <size>bytes</size></item>...</result>, the files whose names
 *                                 hold the key
 *
 * The rows carry no white space between their tags: FileDemandImpl counts every text of a row.
 * TeacherConsole starts it at the teacher's address.
 */
package stubs.courselibrary;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class CourseLibraryServer {
	private final File root;
	private HttpServer server;

	public CourseLibraryServer(File root) {
		this.root = root;
	}

	public void start(String host, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String query = ex.getRequestURI().getRawQuery();
			File target = new File(root, ex.getRequestURI().getPath());
			String base = root.getCanonicalPath();
			String path = target.getCanonicalPath();
			if (!path.equals(base) && !path.startsWith(base + File.separator)) {
				send(ex, 404, new byte[0]);
			} else if (query != null && query.startsWith("verbo=search")) {
				StringBuilder xml = new StringBuilder("<result>");
				search(root, "", key(query).toLowerCase(Locale.ROOT), xml);
				send(ex, 200, xml.append("</result>").toString().getBytes(StandardCharsets.UTF_8));
			} else if (target.isDirectory()) {
				send(ex, 200, page(target).getBytes(StandardCharsets.UTF_8));
			} else if (target.isFile()) {
				send(ex, 200, Files.readAllBytes(target.toPath()));
			} else {
				send(ex, 404, new byte[0]);
			}
		} finally {
			ex.close();
		}
	}

	private static String page(File dir) throws UnsupportedEncodingException {
		StringBuilder html = new StringBuilder("<html><body><table><tbody>");
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
		for (File f : sorted(dir)) {
			String size = f.isDirectory() ? "-1" : String.valueOf(f.length());
			html.append("<tr><td size=\"").append(size).append("\"><a href=\"")
					.append(encode(f.getName())).append(f.isDirectory() ? "/" : "").append("\">")
					.append(f.getName()).append("</a></td><td>")
					.append(time.format(new Date(f.lastModified()))).append("</td><td>")
					.append(f.isDirectory() ? "-" : size).append("</td></tr>");
		}
		return html.append("</tbody></table></body></html>").toString();
	}

	private static void search(File dir, String url, String key, StringBuilder xml)
			throws UnsupportedEncodingException {
		for (File f : sorted(dir)) {
			String fileUrl = url + encode(f.getName());
			if (f.isDirectory()) {
				search(f, fileUrl + "/", key, xml);
			} else if (f.getName().toLowerCase(Locale.ROOT).contains(key)) {
				xml.append("<item><a>").append(fileUrl).append("</a><name>").append(f.getName())
						.append("</name><size>").append(f.length()).append("</size></item>");
			}
		}
	}

	private static File[] sorted(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String key(String query) throws UnsupportedEncodingException {
		for (String pair : query.split("&")) {
			if (pair.startsWith("wd=")) {
				return URLDecoder.decode(pair.substring(3), "UTF-8");
			}
		}
		return "";
	}

	private static String encode(String name) throws UnsupportedEncodingException {
		return URLEncoder.encode(name, "UTF-8").replace("+", "%20");
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}
}
