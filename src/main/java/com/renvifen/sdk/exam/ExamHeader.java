package com.renvifen.sdk.exam;

import com.renvifen.lib.entity.BaseEntity;

/**
 * Header fields of one exam paper. Every field starts null, and toString prints "null" for any
 * field left unset.
 */
public class ExamHeader extends BaseEntity{
	/**
	 * Kept fixed at 1. Under Java serialization, older streams still load after fields change, and
	 * fields missing from a stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String examName;//考试名称
	private String className;//班级名称
	private String examTeacher;//监考老师
	/**
	 * Scores and the duration are held as text, so no number format is enforced and callers must
	 * parse them.
	 */
	private String paperScore;//试卷总分
	private String stuScore;//学生得分
	private String examDurationTime;//考试时长

	public ExamHeader() {
	}

	/**
	 * @return the examDurationTime 
	 */
	public String getExamDurationTime() {
		return examDurationTime;
	}

	/**
	 * @param examDurationTime the examDurationTime to set
	 */
	public void setExamDurationTime(String examDurationTime) {
		this.examDurationTime = examDurationTime;
	}

	/**
	 * @return the examName 
	 */
	public String getExamName() {
		return examName;
	}

	/**
	 * @param examName the examName to set
	 */
	public void setExamName(String examName) {
		this.examName = examName;
	}

	/**
	 * @return the className 
	 */
	public String getClassName() {
		return className;
	}

	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return the examTeacher 
	 */
	public String getExamTeacher() {
		return examTeacher;
	}

	/**
	 * @param examTeacher the examTeacher to set
	 */
	public void setExamTeacher(String examTeacher) {
		this.examTeacher = examTeacher;
	}

	/**
	 * @return the paperScore 
	 */
	public String getPaperScore() {
		return paperScore;
	}

	/**
	 * @param paperScore the paperScore to set
	 */
	public void setPaperScore(String paperScore) {
		this.paperScore = paperScore;
	}

	/**
	 * @return the stuScore 
	 */
	public String getStuScore() {
		return stuScore;
	}

	/**
	 * @param stuScore the stuScore to set
	 */
	public void setStuScore(String stuScore) {
		this.stuScore = stuScore;
	}

	/** 
	 * @return serialVersionUID
	*/
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "ExamHeader [examName=" + examName + ", className=" + className + ", examTeacher=" + examTeacher
				+ ", paperScore=" + paperScore + ", stuScore=" + stuScore + ", examDurationTime=" + examDurationTime
				+ "]";
	}

	

}
