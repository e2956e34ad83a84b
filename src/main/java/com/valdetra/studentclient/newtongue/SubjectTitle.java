/*
 * Serializable holder for a title, a subtitle, two index values, a duration in seconds and a
 * boolean read through isCanrecord. The constructor fills all six fields at once, and each setter
 * can change one field afterwards.
 */
package com.valdetra.studentclient.newtongue;

import java.io.Serializable;

public class SubjectTitle implements Serializable {
	/**
	 * Stores each argument as given, with no checks, so either string may be null.
	 */
	public SubjectTitle(String sztitle, String szsubtitle, int tindex,
			int timeseconds, boolean canrecord, int rootindex) {
		super();
		this.sztitle = sztitle;
		this.szsubtitle = szsubtitle;
		this.tindex = tindex;
		this.timeseconds = timeseconds;
		this.canrecord = canrecord;
		this.rootindex = rootindex;
	}

	private String sztitle;
	private String szsubtitle;
	private int tindex;
	private int timeseconds;
	private boolean canrecord;
	private int rootindex;

	public String getSztitle() {
		return sztitle;
	}

	public void setSztitle(String sztitle) {
		this.sztitle = sztitle;
	}

	public String getSzsubtitle() {
		return szsubtitle;
	}

	public void setSzsubtitle(String szsubtitle) {
		this.szsubtitle = szsubtitle;
	}

	public int getTindex() {
		return tindex;
	}

	public void setTindex(int tindex) {
		this.tindex = tindex;
	}

	public int getTimeseconds() {
		return timeseconds;
	}

	public void setTimeseconds(int timeseconds) {
		this.timeseconds = timeseconds;
	}

	public boolean isCanrecord() {
		return canrecord;
	}

	public void setCanrecord(boolean canrecord) {
		this.canrecord = canrecord;
	}

	public int getRootindex() {
		return rootindex;
	}

	public void setRootindex(int rootindex) {
		this.rootindex = rootindex;
	}

}
