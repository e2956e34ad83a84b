/*
 * Plain data holder for one answer row; AnswerTableUtils copies all four fields to and from the
 * matching AnswerTable columns.
 */
package com.renvifen.studentclient.exam.db;

public class AnswerBean {
	private int index; // 题号
	private String reslut; // 答案
	private String score; // 得分
	/**
	 * Matches the column default of -1 in AnswerTable, so a new bean and a row inserted without
	 * this column both read as not attempted.
	 */
	private int isAnswerRignt = -1; // 正确与否，-1 : 未做
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public int getIsAnswerRignt() {
		return isAnswerRignt;
	}
	public void setIsAnswerRignt(int isAnswerRignt) {
		this.isAnswerRignt = isAnswerRignt;
	}
	public String getReslut() {
		return reslut;
	}
	public void setReslut(String reslut) {
		this.reslut = reslut;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	
}
