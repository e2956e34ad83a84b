/*
 * Mutable holder of six values: the bstart flag, roleid, szip, nport, exam type and group number.
 * All six are set together by the constructor and each can be read and replaced through its own
 * getter/setter pair, with no validation or other logic.
 */
package com.valdetra.studentclient.newtongue;

public class GroupVoice {
	private boolean bstart;
	private int roleid;
	private String szip;
	private int nport;
	private int mExamType;
	private int mgroupNum;

	public GroupVoice(boolean bstart, int roleid, String szip, int nport,int mExamType,int mgroupNum) {
		super();
		this.bstart = bstart;
		this.roleid = roleid;
		this.szip = szip;
		this.nport = nport;
		this.mExamType = mExamType;
		this.mgroupNum =mgroupNum;
	}

	public boolean isBstart() {
		return bstart;
	}

	public void setBstart(boolean bstart) {
		this.bstart = bstart;
	}

	public int getRoleid() {
		return roleid;
	}

	public void setRoleid(int roleid) {
		this.roleid = roleid;
	}

	public String getSzip() {
		return szip;
	}

	public void setSzip(String szip) {
		this.szip = szip;
	}

	public int getNport() {
		return nport;
	}

	public void setNport(int nport) {
		this.nport = nport;
	}

	/**
	 * The accessors drop the m prefix of the mExamType field.
	 */
	public int getExamType() {
		return mExamType;
	}

	public void setExamType(int examType) {
		this.mExamType = examType;
	}
	/**
	 * These accessors are spelled with a lowercase groupNum, unlike getExamType, so callers must
	 * use this exact spelling.
	 */
	public int getgroupNum() {
		return mgroupNum;
	}

	public void setgroupNum(int groupNum) {
		this.mgroupNum = groupNum;
	}

}
