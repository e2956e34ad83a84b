package com.renvifen.sdk.exam;

import com.renvifen.lib.entity.BaseEntity;

/**
 * One row of a score list: a student name and a total, both null until set.
 */
public class StudentExamScoreBean extends BaseEntity{

	private static final long serialVersionUID = 1L;
	private String studentName;
	/**
	 * The total is kept as text; nothing here parses or checks it.
	 */
	private String studentTotalScore;
	/**
	 * @return the studentName 
	 */
	public String getStudentName() {
		return studentName;
	}
	/**
	 * @param studentName the studentName to set
	 */
	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}
	/**
	 * @return the studentTotalScore 
	 */
	public String getStudentTotalScore() {
		return studentTotalScore;
	}
	/**
	 * @param studentTotalScore the studentTotalScore to set
	 */
	public void setStudentTotalScore(String studentTotalScore) {
		this.studentTotalScore = studentTotalScore;
	}
	/** 
	 * @return serialVersionUID
	*/
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		return "StudentExamScoreBean [studentName=" + studentName + ", studentTotalScore=" + studentTotalScore + "]";
	}
	
	
	
}
