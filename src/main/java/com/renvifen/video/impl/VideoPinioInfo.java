package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 意见问题; Content 是用户在界面上输入的回答 */
public class VideoPinioInfo extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Question;
	private String Content;

	public int getId() {
		return Id;
	}

	public String getQuestion() {
		return Question;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
