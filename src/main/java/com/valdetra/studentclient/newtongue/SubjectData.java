/*
 * Serializable record holding an index, a data type code and a byte payload. SubjectCacheUtil2
 * groups these records by number and joins their payloads in order.
 */
package com.valdetra.studentclient.newtongue;

import java.io.Serializable;

public class SubjectData implements Serializable {
	private int tindex;
	private int datatype;
	private byte[] pdata;

	/**
	 * Stores the passed array itself, so later changes to that array show through getPdata.
	 */
	public SubjectData(int tindex, int datatype, byte[] pdata) {
		super();
		this.tindex = tindex;
		this.datatype = datatype;
		this.pdata = pdata;
	}

	public int getTindex() {
		return tindex;
	}

	public void setTindex(int tindex) {
		this.tindex = tindex;
	}

	public int getDatatype() {
		return datatype;
	}

	public void setDatatype(int datatype) {
		this.datatype = datatype;
	}

	public byte[] getPdata() {
		return pdata;
	}

	public void setPdata(byte[] pdata) {
		this.pdata = pdata;
	}

}
