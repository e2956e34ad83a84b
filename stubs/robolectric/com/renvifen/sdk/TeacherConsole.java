package com.renvifen.sdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import com.valdetra.studentclient.filedemand.FileDemandImpl;

import stubs.courselibrary.CourseLibraryServer;

/**
 * Stand-in for the teacher's console and the classroom network, which the native module talks to.
 * The shadows of RenvifenInstance and the LTask* classes report to it: it keeps the
 * RenvifenCallBack that LoginStart received, so a run delivers teacher commands through it as the
 * native module would, and records every send from the app (method name and arguments). The files
 * the teacher offers stand here too; the file transfer stand-ins copy them on this machine.
 * The teacher's course library (CourseLibraryServer) serves a folder of this machine at the
 * teacher's address, ADDRESS: this machine on a loopback address other than 127.0.0.1, which the
 * course library takes for "no teacher".
 * Its state is static and lives as long as the run; reset() clears it.
 */
public final class TeacherConsole {

	/** The teacher's address that the classroom network hands to the app. */
	public static final String ADDRESS = "127.0.0.2";

	/** One call the app made towards the teacher. */
	public static final class Sent {
		public final String method;
		public final List<Object> args;

		Sent(String method, Object[] args) {
			this.method = method;
			this.args = Collections.unmodifiableList(Arrays.asList(args));
		}

		@Override
		public String toString() {
			return method + Arrays.deepToString(args.toArray());
		}
	}

	private static final List<Sent> sent = Collections.synchronizedList(new ArrayList<Sent>());
	private static final List<File> offeredFiles = Collections.synchronizedList(new ArrayList<File>());
	private static final AtomicLong handles = new AtomicLong(0);
	private static volatile RenvifenCallBack callBack = null;
	private static CourseLibraryServer courseLibrary = null;

	private TeacherConsole() {
	}

	public static void record(String method, Object... args) {
		sent.add(new Sent(method, args));
	}

	/** Every send so far, oldest first. */
	public static List<Sent> sent() {
		synchronized (sent) {
			return new ArrayList<Sent>(sent);
		}
	}

	/** The sends of one method, oldest first. */
	public static List<Sent> sent(String method) {
		List<Sent> list = new ArrayList<Sent>();
		for (Sent s : sent()) {
			if (s.method.equals(method)) {
				list.add(s);
			}
		}
		return list;
	}

	/** The callback the app handed to LoginStart; null before the login. */
	public static RenvifenCallBack callBack() {
		return callBack;
	}

	static void loginStarted(RenvifenCallBack renvifenCallBack) {
		callBack = renvifenCallBack;
	}

	/** The teacher offers a file of this machine; the next transfer to the app copies it. */
	public static void offerFile(File file) {
		offeredFiles.add(file);
	}

	/** The offered files not yet taken, which are taken now. */
	public static List<File> takeOfferedFiles() {
		synchronized (offeredFiles) {
			List<File> list = new ArrayList<File>(offeredFiles);
			offeredFiles.clear();
			return list;
		}
	}

	/** Starts the teacher's course library at ADDRESS, serving folder; stops the one before. */
	public static synchronized void startCourseLibrary(File folder) throws IOException {
		stopCourseLibrary();
		courseLibrary = new CourseLibraryServer(folder);
		courseLibrary.start(ADDRESS, FileDemandImpl.BASE_PORT);
	}

	public static synchronized void stopCourseLibrary() {
		if (courseLibrary != null) {
			courseLibrary.stop();
			courseLibrary = null;
		}
	}

	/** A new native handle; never 0, which means none. */
	public static long newHandle() {
		return handles.incrementAndGet();
	}

	public static void reset() {
		sent.clear();
		offeredFiles.clear();
		callBack = null;
	}
}
