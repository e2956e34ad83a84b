package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 快捷回复 */
public class VideoQuickReply extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Content;

	public int getId() {
		return Id;
	}

	public String getContent() {
		return Content;
	}
}
