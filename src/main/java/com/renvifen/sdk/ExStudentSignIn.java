/*
 * Plain holder for one student sign-in record: number, name, sex, department, class, password,
 * password tip and sign-in time. The first seven fields line up, in order, with the string
 * parameters of RenvifenCallBack.onStudentSignInRecord and sendStudentSignIn. Nothing is validated
 * or trimmed, so each getter returns exactly what was last set, or null.
 */
package com.renvifen.sdk;

public class ExStudentSignIn {

	private String sStudentNO;
	private String sName;
	private String sSex;
	private String sBelongDepartment;
	private String sBelongClass;
	private String sPassword;
	private String sPasswordTip;
	/**
	 * The time is stored as a free-form String, and no date format is enforced here.
	 */
	private String sSignInTime;
	public String getsStudentNO() {
		return sStudentNO;
	}
	public String getsName() {
		return sName;
	}
	public String getsSex() {
		return sSex;
	}
	public String getsBelongDepartment() {
		return sBelongDepartment;
	}
	public String getsBelongClass() {
		return sBelongClass;
	}
	public String getsPassword() {
		return sPassword;
	}
	public String getsPasswordTip() {
		return sPasswordTip;
	}
	public String getsSignInTime() {
		return sSignInTime;
	}
	public void setsStudentNO(String sStudentNO) {
		this.sStudentNO = sStudentNO;
	}
	public void setsName(String sName) {
		this.sName = sName;
	}
	public void setsSex(String sSex) {
		this.sSex = sSex;
	}
	public void setsBelongDepartment(String sBelongDepartment) {
		this.sBelongDepartment = sBelongDepartment;
	}
	public void setsBelongClass(String sBelongClass) {
		this.sBelongClass = sBelongClass;
	}
	public void setsPassword(String sPassword) {
		this.sPassword = sPassword;
	}
	public void setsPasswordTip(String sPasswordTip) {
		this.sPasswordTip = sPasswordTip;
	}
	public void setsSignInTime(String sSignInTime) {
		this.sSignInTime = sSignInTime;
	}
	
	
	
}
