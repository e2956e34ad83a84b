/*
 * Storage paths under the external storage root. The zip name includes
 * SystemClock.elapsedRealtimeNanos(), which is read once at class load, so the path stays the same
 * for the life of the process.
 */
package com.renvifen.studentclient.englishchek;

import android.os.Environment;
import android.os.SystemClock;

public class FilePathConfig {

	public static String ENGLIST_CHECK_DIR_PATH = Environment.getExternalStorageDirectory()+"/renvifen/englishchek";
	public static String ENGLIST_CHECK_ZIP_PATH = Environment.getExternalStorageDirectory()+"/renvifen/englishchek/"+SystemClock.elapsedRealtimeNanos()+"_englishchek.zip";
	
}
