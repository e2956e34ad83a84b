/*
 * Holds one user's answers to one survey question of a video, plus a method that joins them into
 * the comma and star separated text sent to the server.
 */
package com.renvifen.video.impl;

import android.util.Log;

import com.renvifen.lib.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoAnswer extends BaseEntity {

	private static final long serialVersionUID = 1L;
	private int programId;
	private int questionId;
	private List<String> answerList;

	public int getProgramId() {
		return programId;
	}

	public void setProgramId(int programId) {
		this.programId = programId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public List<String> getAnswerList() {
		// Created on first read so callers can add answers without a null check;
		// setAnswerList(null) brings this back.
		if (answerList == null) {
			answerList = new ArrayList<String>();
		}
		return answerList;
	}

	public void setAnswerList(List<String> answerList) {
		this.answerList = answerList;
	}
	
	/** 拼接为 programId,questionId,answer1*answer2* */
	public String formatVideoAnswerToService(VideoAnswer data) {
		// Reads only from data, not from this. For example, programId 7, questionId 3 and answers
		// A and C give "7,3,A*C*", and no answers give "7,3,". A '*' follows every answer,
		// including the last.
		StringBuffer sb = new StringBuffer();
		sb.append(data.getProgramId())
				.append(",")
				.append(data.getQuestionId())
				.append(",");
		for (String answer : data.getAnswerList()){
			sb.append(answer).append("*");
		}
		Log.e("lhb", sb.toString());
		return sb.toString();
	}
}
