/*
 * Plain holder for seven string fields with no checks or conversion: the seven-argument
 * constructor fills them all at once, or the no-argument constructor leaves them null for the
 * setters to fill one by one, and toString prints every field by name.
 */
package com.valdetra.studentclient.sign;

public class SignBean {
	private String szno ;
	private String szpass ;
	private String szname ;
	private String szapart ;
	private String szclass ;
	private String szpasstip ;
	private String szsex ;
	
	/**
	 * All seven fields stay null until their setters are called.
	 */
	public SignBean() {
		 
	}
	
	/**
	 * Arguments map to fields in declaration order, and all are String, so swapping two arguments
	 * still compiles but stores values in the wrong fields.
	 */
	public SignBean(String szno, String szpass, String szname, String szapart,
			String szclass, String szpasstip, String szsex) {
		super();
		this.szno = szno;
		this.szpass = szpass;
		this.szname = szname;
		this.szapart = szapart;
		this.szclass = szclass;
		this.szpasstip = szpasstip;
		this.szsex = szsex;
	}
	public String getSzno() {
		return szno;
	}
	public void setSzno(String szno) {
		this.szno = szno;
	}
	public String getSzpass() {
		return szpass;
	}
	public void setSzpass(String szpass) {
		this.szpass = szpass;
	}
	public String getSzname() {
		return szname;
	}
	public void setSzname(String szname) {
		this.szname = szname;
	}
	public String getSzapart() {
		return szapart;
	}
	public void setSzapart(String szapart) {
		this.szapart = szapart;
	}
	public String getSzclass() {
		return szclass;
	}
	public void setSzclass(String szclass) {
		this.szclass = szclass;
	}
	public String getSzpasstip() {
		return szpasstip;
	}
	public void setSzpasstip(String szpasstip) {
		this.szpasstip = szpasstip;
	}
	public String getSzsex() {
		return szsex;
	}
	public void setSzsex(String szsex) {
		this.szsex = szsex;
	}

	@Override
	public String toString() {
		// The output includes szpass exactly as stored, next to the other fields.
		return "SignBean [szno=" + szno + ", szpass=" + szpass + ", szname="
				+ szname + ", szapart=" + szapart + ", szclass=" + szclass
				+ ", szpasstip=" + szpasstip + ", szsex=" + szsex + "]";
	}
	
	
}
