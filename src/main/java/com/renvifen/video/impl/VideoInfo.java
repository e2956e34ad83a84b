package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 视频详细信息 */
public class VideoInfo extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Name;
	private String CreateDate;
	private int Click;
	private String Actor;
	private String Description;
	/** 满分 10, 界面上除以 2 显示为星级 */
	private float Score;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public int getClick() {
		return Click;
	}

	public String getActor() {
		return Actor;
	}

	public String getDescription() {
		return Description;
	}

	public float getScore() {
		return Score;
	}
}
