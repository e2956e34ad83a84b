package com.renvifen.sdk.exam;

import com.renvifen.lib.entity.BaseEntity;

/**
 * Pairs one student name with one CObj; both start null.
 */
public class StisticsBean extends BaseEntity {

	private static final long serialVersionUID = 1L;
	//定义属性值
	private String stuName;
	private CObj cObj;
	
	/**
	 * @return the stuName 
	 */
	public String getStuName() {
		return stuName;
	}
	/**
	 * @param stuName the stuName to set
	 */
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	/**
	 * @return the cObj 
	 */
	public CObj getcObj() {
		return cObj;
	}
	/**
	 * @param cObj the cObj to set
	 */
	public void setcObj(CObj cObj) {
		this.cObj = cObj;
	}
	/** 
	 * @return serialVersionUID
	*/
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// The label here reads ScoreBean rather than the class name, so log lines show that name.
		return "ScoreBean [stuName=" + stuName + ", cObj=" + cObj + "]";
	}
	
}
