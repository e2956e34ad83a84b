/*
 * Serializable holder for one registration record: the strings szno and szname and the ints sex
 * and result, all set in the constructor and exposed through getters and setters without any
 * checks.
 */
package com.valdetra.studentclient.newtongue;

import java.io.Serializable;

public class RegisterUserInfoBean implements Serializable{
	private String szno;
	private String szname;
	private int sex;
	private int result;
	public RegisterUserInfoBean(String szno, String szname, int sex,int result) {
		super();
		this.szno = szno;
		this.szname = szname;
		this.sex = sex;
		this.result = result;
	}
	public String getSzno() {
		return szno;
	}
	public void setSzno(String szno) {
		this.szno = szno;
	}
	public String getSzname() {
		return szname;
	}
	public void setSzname(String szname) {
		this.szname = szname;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
}
