/*
 * Mutable event that pairs an integer document type with a byte array payload; the array is stored
 * and returned by reference, not copied.
 */
package com.renvifen.studentclient.englishchek;

public class FileTypeDataEvent {

	private int doctype;
	private byte[] pdata;
	
	public FileTypeDataEvent(int doctype,byte[] pdata){
		this.doctype = doctype;
		this.pdata = pdata;
	}
	
	public int getDoctype() {
		return doctype;
	}
	public void setDoctype(int doctype) {
		this.doctype = doctype;
	}
	public byte[] getPdata() {
		return pdata;
	}
	public void setPdata(byte[] pdata) {
		this.pdata = pdata;
	}	
}
