/*
 * Carries an int code, two optional byte arrays and a string, all mutable after construction;
 * getHistoryJPG chooses between the two arrays for the caller.
 */
package com.valdetra.studentclient.sign;

public class SignCheckEvent {
	private int code = 0 ;
	private byte[] pdata1 = null ;
	private byte[] pdata2 = null ;
	private String szdata = "" ;
	
	public SignCheckEvent(int code, byte[] pdata1, byte[] pdata2, String szdata) {
		super();
		this.code = code;
		this.pdata1 = pdata1;
		this.pdata2 = pdata2;
		this.szdata = szdata;
	}
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setData1(byte[] mpicdata) {
		pdata1 = mpicdata ;
	}
	/**
	 * Prefers pdata2 and falls back to pdata1. With only pdata1 set, it returns pdata1; with
	 * neither set, it returns null.
	 */
	public byte[] getHistoryJPG() {
		if(pdata2 != null)
			return pdata2 ;
		else return pdata1 ;
	}
	public byte[] getData1() {
		return pdata1 ;
	}
	public void setData2(byte[] mpicdata) {
		pdata2 = mpicdata ;
	}
	public byte[] getData2() {
		return pdata2 ;
	}
	public void setData(String szdata) {
		this.szdata = szdata ;
	}
	public String getData() {
		return this.szdata ;
	}
}
