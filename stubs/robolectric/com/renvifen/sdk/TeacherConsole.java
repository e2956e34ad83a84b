package com.renvifen.sdk;

import com.renvifen.logic.LTaskBase;
import com.renvifen.logic.LTaskStation;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the teacher's console and the classroom network, which the native module talks to.
 * The shadows of RenvifenInstance, LLogicLoop and the LTask* classes report to it: it keeps the
 * RenvifenCallBack that LoginStart received, so a run delivers teacher commands through it as the
 * native module would, keeps the LTaskStation so a run can start and stop the teacher's tasks, and
 * records every send from the app (method name and arguments). The files the teacher offers stand
 * here too; the file transfer stand-ins copy them on this machine.
 * Its state is static and lives as long as the run; reset() clears it.
 */
public final class TeacherConsole {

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
	private static volatile LTaskStation station = null;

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

	public static void stationCreated(LTaskStation taskStation) {
		station = taskStation;
	}

	/**
	 * The teacher starts (or stops) a task: the station makes (or drops) the task's wrapper and
	 * tells its listener, as it does when the native module reports the change.
	 */
	public static void changeTask(int taskId, boolean start) {
		LTaskStation s = station;
		if (s == null) {
			throw new IllegalStateException("no LTaskStation was created");
		}
		try {
			Method m = LTaskStation.class.getDeclaredMethod("lonTaskChanged", int.class, boolean.class);
			m.setAccessible(true);
			m.invoke(s, taskId, start);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The running task of that id, or null; its getListener() is where the native module delivers
	 * the task's commands, and so does a run.
	 */
	public static LTaskBase task(int taskId) {
		LTaskStation s = station;
		return s == null ? null : s.getTask(taskId);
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

	/** A new native handle; never 0, which means none. */
	public static long newHandle() {
		return handles.incrementAndGet();
	}

	public static void reset() {
		sent.clear();
		offeredFiles.clear();
		callBack = null;
		station = null;
	}
}
