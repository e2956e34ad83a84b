package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 用户对一个意见问题的回答, 由 saveUserPinionAnswer 发送 */
public class VideoPinion extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int ProgramId;
	private int PinionId;
	private String Answer;

	public int getProgramId() {
		return ProgramId;
	}

	public void setProgramId(int programId) {
		ProgramId = programId;
	}

	public int getPinionId() {
		return PinionId;
	}

	public void setPinionId(int pinionId) {
		PinionId = pinionId;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}
}
