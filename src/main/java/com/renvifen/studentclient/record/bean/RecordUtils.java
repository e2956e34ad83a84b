/*
 * Wraps the ELCPlay full-record calls and remembers the path, style and index of the last start.
 * Stop and pause run only while a non-empty path is held. Stop clears the path, so a second stop,
 * or a pause after stop, does nothing.
 */
package com.renvifen.studentclient.record.bean;

import android.text.TextUtils;

import org.libsdl.app.ELCPlay;

public class RecordUtils {
	private String filePath;
	private int recordStyle;
	private int index;
	/**
	 * These are index values that callers pass as nindex to pick which recorder ELCPlay drives.
	 */
	public static final int RECINDEX_SELF= 0;
	public static final int RECINDEX_BYTEA= 2;
	public void fullrecordStart(String szPath, int recordstyle,int nindex) {
		filePath = szPath;
		recordStyle = recordstyle;
		index = nindex;
		// The fields are stored before the native call so that stop and pause reuse the same
		// index. If the path given is empty, the recording may start, but the later stop and pause
		// calls are skipped.
		ELCPlay.fullrecordStart(filePath, recordStyle,index);
	}

	public void fullrecordStop() {
		if (!TextUtils.isEmpty(filePath)) {
			ELCPlay.fullrecordStop(index);
			filePath = null;
		}
	}

	public void fullrecordPause(boolean bPause) {
		if (!TextUtils.isEmpty(filePath)) {
			ELCPlay.fullrecordPause(bPause,index);
		}
	}
}
