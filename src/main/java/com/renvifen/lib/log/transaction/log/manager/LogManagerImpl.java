package com.renvifen.lib.log.transaction.log.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Writes log lines and crash reports under renvifen/log on external storage. The crash handler
 * writes the report, closes the registered activities, then hands the crash on to the handler that
 * was there before.
 */
public class LogManagerImpl implements ILogManager {

	private static final String TAG = "LogManager";

	private final Context context;
	private final List<Activity> activities = new ArrayList<Activity>();
	private Thread.UncaughtExceptionHandler previousHandler = null;
	private Thread.UncaughtExceptionHandler crashHandler = null;

	public LogManagerImpl(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	private File getLogDir() {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/renvifen/log");
		if (!dir.exists() && !dir.mkdirs()) {
			dir = new File(context.getFilesDir(), "log");
			dir.mkdirs();
		}
		return dir;
	}

	@Override
	public synchronized boolean registerActivity(Activity activity) {
		if (activity == null || activities.contains(activity)) {
			return false;
		}
		return activities.add(activity);
	}

	@Override
	public synchronized boolean unregisterActivity(Activity activity) {
		return activities.remove(activity);
	}

	@Override
	public synchronized boolean registerCrashHandler() {
		if (crashHandler != null) {
			return false;
		}
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		crashHandler = new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw));
				write(new File(getLogDir(), "crash_" + new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.ENGLISH)
						.format(new Date()) + ".log"), "thread " + thread.getName() + "\n" + sw, false);
				finishActivities();
				if (previousHandler != null) {
					previousHandler.uncaughtException(thread, ex);
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(crashHandler);
		return true;
	}

	@Override
	public synchronized boolean unregisterCrashHandler() {
		if (crashHandler == null) {
			return false;
		}
		if (Thread.getDefaultUncaughtExceptionHandler() == crashHandler) {
			Thread.setDefaultUncaughtExceptionHandler(previousHandler);
		}
		crashHandler = null;
		previousHandler = null;
		return true;
	}

	/**
	 * Appends a time-stamped line to renvifen/log/childFilePath.log and to the system log.
	 */
	@Override
	public boolean log(String childFilePath, String logInfo, int level) {
		Log.println(level, TAG, String.valueOf(logInfo));
		String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date()) + " "
				+ levelName(level) + " " + logInfo + "\n";
		return write(new File(getLogDir(), childFilePath + ".log"), line, true);
	}

	private static String levelName(int level) {
		switch (level) {
		case Log.VERBOSE:
			return "V";
		case Log.DEBUG:
			return "D";
		case Log.INFO:
			return "I";
		case Log.WARN:
			return "W";
		case Log.ERROR:
			return "E";
		default:
			return "A";
		}
	}

	private synchronized void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	private static synchronized boolean write(File file, String text, boolean append) {
		FileWriter writer = null;
		try {
			writer = new FileWriter(file, append);
			writer.write(text);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
