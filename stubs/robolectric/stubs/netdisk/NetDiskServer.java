/*
 * Stand-in for the network-disk server (the school's user and storage server that the app's
 * network-disk screens talk to over HTTP; it can't be had here). A small working replacement on
 * 127.0.0.1 (com.sun.net.httpserver) that answers the app's calls from files on this machine:
 *
 *   <root>/users.properties   name=password of the accounts (the user id is the name)
 *   <root>/<userId>/...       the user's files and folders
 *   <root>/<userId>/.recycle/ deleted entries (.recycle/.origins: the folder each came from),
 *                             <root>/<userId>/.shared the shared ids, .notes the notes
 *
 * Paths under /Renvifen_USM/: getUser (sign-in), getlist (type 0 list, 1 used space, 2 new folder,
 * 3 rename, 4 delete, 5 share, 6 my shares, 7 search, 8 recent, 9 recycle bin, 10 move,
 * 11 recover, 12 clean the bin), getnote, fileupload (multipart) and downfile. A file's id is its
 * path under the user's folder in URL-safe base64; its path field is "<userId>/<that path>".
 * Runs that need it start it and point the "netDiskpath" setting at getBaseUrl().
 */
package stubs.netdisk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class NetDiskServer {
	private static final String CONTEXT = "/Renvifen_USM/";
	private static final String RECYCLE = ".recycle";
	private static final String SHARED = ".shared";
	private static final String NOTES = ".notes";
	private static final String ORIGINS = ".origins";

	private final File root;
	private HttpServer server;

	public NetDiskServer(File root) {
		this.root = root;
	}

	/** Listens on 127.0.0.1:port (0 picks a free port). */
	public void start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(CONTEXT, this::handle);
		server.start();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** The value for the app's "netDiskpath" setting. */
	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + CONTEXT;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String op = ex.getRequestURI().getPath().substring(CONTEXT.length());
			byte[] body = readAll(ex.getRequestBody());
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			Map<String, String> params = new HashMap<String, String>();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			parseQuery(ex.getRequestURI().getRawQuery(), params);
			if (contentType != null && contentType.startsWith("multipart/form-data")) {
				parseMultipart(body, contentType, params, files);
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8), params);
			}
			if ("getUser".equals(op)) {
				send(ex, 200, login(params.get("name"), params.get("password")).toString());
			} else if ("getlist".equals(op)) {
				send(ex, 200, getList(params));
			} else if ("getnote".equals(op)) {
				File user = userDir(params.get("userid"));
				try (FileWriter w = new FileWriter(new File(user, NOTES), true)) {
					w.write(params.get("content") + "\n");
				}
				send(ex, 200, ok());
			} else if ("fileupload".equals(op)) {
				File dir = resolve(params.get("userid"), params.get("listid"));
				byte[] data = files.get("file");
				if (data == null || !dir.isDirectory()) {
					send(ex, 400, "{}");
					return;
				}
				Files.write(new File(dir, params.get("file.filename")).toPath(), data);
				send(ex, 200, ok());
			} else if ("downfile".equals(op)) {
				File file = new File(root, params.get("path"));
				if (!file.isFile() || !inside(file, root)) {
					send(ex, 404, "");
					return;
				}
				ex.sendResponseHeaders(200, file.length());
				try (OutputStream out = ex.getResponseBody(); InputStream in = new FileInputStream(file)) {
					copy(in, out);
				}
			} else {
				send(ex, 404, "");
			}
		} catch (RuntimeException | JSONException e) {
			send(ex, 500, "{\"error\":\"" + e.getMessage() + "\"}");
		} finally {
			ex.close();
		}
	}

	private JSONObject login(String name, String password) throws IOException, JSONException {
		Properties users = new Properties();
		File file = new File(root, "users.properties");
		if (file.isFile()) {
			try (InputStream in = new FileInputStream(file)) {
				users.load(in);
			}
		}
		JSONObject user = new JSONObject();
		if (name != null && password != null && password.equals(users.getProperty(name))) {
			userDir(name);
			user.put("userId", name);
			user.put("name", name);
		}
		return user;
	}

	private String getList(Map<String, String> p) throws IOException, JSONException {
		String userId = p.get("userid");
		File user = userDir(userId);
		int type = Integer.parseInt(p.get("type"));
		String listId = emptyToNull(p.get("listid"));
		List<File> result = new ArrayList<File>();
		switch (type) {
		case 0: // one folder, or every file of one kind
			int fileType = p.containsKey("filetype") ? Integer.parseInt(p.get("filetype")) : -1;
			if (fileType == -1) {
				listDir(resolve(userId, listId), result);
			} else {
				for (File f : walk(user)) {
					if (kind(f) == fileType) {
						result.add(f);
					}
				}
			}
			return toJson(userId, result).toString();
		case 1: // used space
			long size = 0;
			for (File f : walk(user)) {
				size += f.length();
			}
			return new JSONObject().put("userSize", String.valueOf(size)).toString();
		case 2: // new folder
			File folder = new File(resolve(userId, listId), p.get("listname"));
			check(inside(folder, user) && folder.mkdir());
			return ok();
		case 3: // rename
			File from = resolve(userId, listId);
			check(from.renameTo(new File(from.getParentFile(), p.get("listname"))));
			return ok();
		case 4: // delete: into the recycle bin, noting the folder it came from
			Properties origins = readOrigins(user);
			for (File f : resolveAll(userId, p.get("files"))) {
				check(f.renameTo(new File(new File(user, RECYCLE), f.getName())));
				origins.setProperty(f.getName(), user.toPath().relativize(f.getParentFile().toPath()).toString());
			}
			writeOrigins(user, origins);
			return ok();
		case 5: // share
			Set<String> shared = readShared(user);
			for (String id : listId.split(",")) {
				check(resolve(userId, id).exists());
				shared.add(id);
			}
			writeShared(user, shared);
			return ok();
		case 6: // my shares
			for (String id : readShared(user)) {
				File f = resolve(userId, id);
				if (f.exists()) {
					result.add(f);
				}
			}
			return toJson(userId, result).toString();
		case 7: // search by name under a folder
			String key = p.get("listname").toLowerCase(Locale.ROOT);
			for (File f : walk(resolve(userId, listId))) {
				if (f.getName().toLowerCase(Locale.ROOT).contains(key)) {
					result.add(f);
				}
			}
			return toJson(userId, result).toString();
		case 8: // recent files, newest first
			result.addAll(walk(user));
			result.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
			return toJson(userId, result.subList(0, Math.min(20, result.size()))).toString();
		case 9: // recycle bin
			listDir(new File(user, RECYCLE), result);
			return toJson(userId, result).toString();
		case 10: // move into listid (a null listid is the top folder)
			File target = resolve(userId, listId);
			for (File f : resolveAll(userId, p.get("files"))) {
				check(f.renameTo(new File(target, f.getName())));
			}
			return ok();
		case 11: // recover from the bin into the folder it came from (the top one if that is gone)
			Properties cameFrom = readOrigins(user);
			for (File f : resolveAll(userId, p.get("files"))) {
				File back = new File(user, cameFrom.getProperty(f.getName(), ""));
				check(f.renameTo(new File(back.isDirectory() ? back : user, f.getName())));
				cameFrom.remove(f.getName());
			}
			writeOrigins(user, cameFrom);
			return ok();
		case 12: // clean the bin
			for (File f : resolveAll(userId, p.get("files"))) {
				deleteTree(f);
			}
			return ok();
		default:
			throw new IllegalArgumentException("unknown type " + type);
		}
	}

	private File userDir(String userId) {
		check(userId != null && !userId.isEmpty());
		File user = new File(root, userId);
		check(inside(user, root));
		new File(user, RECYCLE).mkdirs();
		return user;
	}

	private File resolve(String userId, String id) {
		File user = userDir(userId);
		if (id == null || id.isEmpty()) {
			return user;
		}
		String rel = new String(Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8);
		File f = new File(user, rel);
		check(inside(f, user));
		return f;
	}

	private List<File> resolveAll(String userId, String ids) {
		List<File> list = new ArrayList<File>();
		for (String id : ids.split(",")) {
			if (!id.isEmpty()) {
				File f = resolve(userId, id);
				check(f.exists());
				list.add(f);
			}
		}
		return list;
	}

	private String idOf(String userId, File f) {
		String rel = userDir(userId).toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
		return Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	private JSONArray toJson(String userId, List<File> list) throws JSONException {
		File user = userDir(userId);
		JSONArray array = new JSONArray();
		for (File f : list) {
			JSONObject o = new JSONObject();
			o.put("id", idOf(userId, f));
			o.put("path", userId + "/" + user.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/'));
			o.put("name", f.getName());
			o.put("time", String.valueOf(f.lastModified()));
			o.put("isDir", f.isDirectory() ? 1 : 0);
			o.put("ifhassubdir", hasSubDir(f) ? 1 : 0);
			o.put("fileSize", f.isDirectory() ? 0 : f.length());
			o.put("type", f.isDirectory() ? 1 : kind(f));
			o.put("userId", userId);
			o.put("listId", f.getParentFile().equals(user) ? "" : idOf(userId, f.getParentFile()));
			array.put(o);
		}
		return array;
	}

	/** The kind numbers of the app's categories: 2 audio, 3 video, 4 image, 5 document, 0 other. */
	private static int kind(File f) {
		String n = f.getName().toLowerCase(Locale.ROOT);
		String ext = n.contains(".") ? n.substring(n.lastIndexOf('.') + 1) : "";
		switch (ext) {
		case "mp3": case "wav": case "wma": case "aac": case "amr": case "ogg":
			return 2;
		case "mp4": case "avi": case "3gp": case "mkv": case "flv": case "wmv": case "rmvb": case "mov":
			return 3;
		case "jpg": case "jpeg": case "png": case "gif": case "bmp":
			return 4;
		case "txt": case "doc": case "docx": case "ppt": case "pptx": case "xls": case "xlsx": case "pdf":
			return 5;
		default:
			return 0;
		}
	}

	private static void listDir(File dir, List<File> out) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				if (!c.getName().startsWith(".")) {
					out.add(c);
				}
			}
		}
	}

	private static List<File> walk(File dir) {
		List<File> out = new ArrayList<File>();
		List<File> here = new ArrayList<File>();
		listDir(dir, here);
		for (File f : here) {
			if (f.isDirectory()) {
				out.addAll(walk(f));
			} else {
				out.add(f);
			}
		}
		return out;
	}

	private static boolean hasSubDir(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				if (c.isDirectory()) {
					return true;
				}
			}
		}
		return false;
	}

	private static Set<String> readShared(File user) throws IOException {
		File f = new File(user, SHARED);
		Set<String> ids = new LinkedHashSet<String>();
		if (f.isFile()) {
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				if (!line.isEmpty()) {
					ids.add(line);
				}
			}
		}
		return ids;
	}

	private static void writeShared(File user, Set<String> ids) throws IOException {
		Files.write(new File(user, SHARED).toPath(), ids, StandardCharsets.UTF_8);
	}

	private static Properties readOrigins(File user) throws IOException {
		Properties origins = new Properties();
		File f = new File(new File(user, RECYCLE), ORIGINS);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				origins.load(in);
			}
		}
		return origins;
	}

	private static void writeOrigins(File user, Properties origins) throws IOException {
		try (OutputStream out = new FileOutputStream(new File(new File(user, RECYCLE), ORIGINS))) {
			origins.store(out, null);
		}
	}

	private static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		check(f.delete());
	}

	private static boolean inside(File f, File dir) {
		try {
			return f.getCanonicalPath().startsWith(dir.getCanonicalPath());
		} catch (IOException e) {
			return false;
		}
	}

	private static void check(boolean ok) {
		if (!ok) {
			throw new IllegalStateException("operation failed");
		}
	}

	private static String ok() {
		return "{\"result\":\"success\"}";
	}

	private static String emptyToNull(String s) {
		return s == null || s.isEmpty() || "null".equals(s) ? null : s;
	}

	private static void send(HttpExchange ex, int code, String text) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	private static void parseQuery(String query, Map<String, String> out) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				out.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
			}
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Form fields go to params, file parts to files (their names to params as "<field>.filename"). */
	private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
			Map<String, byte[]> files) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4);
			if (value.endsWith("\r\n")) {
				value = value.substring(0, value.length() - 2);
			}
			String name = attr(headers, "name");
			String fileName = attr(headers, "filename");
			byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
			if (fileName != null) {
				files.put(name, bytes);
				params.put(name + ".filename", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			} else if (name != null) {
				params.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(in, out);
		return out.toByteArray();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
