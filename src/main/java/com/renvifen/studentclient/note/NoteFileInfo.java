package com.renvifen.studentclient.note;

import java.io.Serializable;

/**
 * One saved note picture: its file, its modification time and that time's fields (month 1 to 12).
 * Two infos are equal when they name the same file path; lists sort newest first.
 */
public class NoteFileInfo implements Serializable, Comparable<NoteFileInfo> {
	private static final long serialVersionUID = 1L;

	private String mFileName;
	private String mFilePath;
	private long mFileTime;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mHour;
	private int mMinute;
	private int mSecond;

	public String getmFileName() {
		return mFileName;
	}

	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public void setmFileTime(long mFileTime) {
		this.mFileTime = mFileTime;
	}

	public int getmYear() {
		return mYear;
	}

	public void setmYear(int mYear) {
		this.mYear = mYear;
	}

	public int getmMonth() {
		return mMonth;
	}

	public void setmMonth(int mMonth) {
		this.mMonth = mMonth;
	}

	public int getmDay() {
		return mDay;
	}

	public void setmDay(int mDay) {
		this.mDay = mDay;
	}

	public int getmHour() {
		return mHour;
	}

	public void setmHour(int mHour) {
		this.mHour = mHour;
	}

	public int getmMinute() {
		return mMinute;
	}

	public void setmMinute(int mMinute) {
		this.mMinute = mMinute;
	}

	public int getmSecond() {
		return mSecond;
	}

	public void setmSecond(int mSecond) {
		this.mSecond = mSecond;
	}

	@Override
	public int compareTo(NoteFileInfo another) {
		if (mFileTime == another.mFileTime) {
			return 0;
		}
		return mFileTime > another.mFileTime ? -1 : 1;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NoteFileInfo)) {
			return false;
		}
		String otherPath = ((NoteFileInfo) o).mFilePath;
		return mFilePath == null ? otherPath == null : mFilePath.equals(otherPath);
	}

	@Override
	public int hashCode() {
		return mFilePath == null ? 0 : mFilePath.hashCode();
	}
}
