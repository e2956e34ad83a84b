package com.renvifen.studentclient.note;

import java.util.List;

/**
 * The notes of one day (year, month 1 to 12, day).
 */
public class NoteGroupInfo {
	private int mYear;
	private int mMonth;
	private int mDay;
	private List<NoteFileInfo> mList;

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

	public List<NoteFileInfo> getmList() {
		return mList;
	}

	public void setmList(List<NoteFileInfo> mList) {
		this.mList = mList;
	}

	/**
	 * Number of notes of the day.
	 */
	public int getmNumber() {
		return mList == null ? 0 : mList.size();
	}
}
