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

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public int getClick() {
		return Click;
	}

	public void setClick(int click) {
		Click = click;
	}

	public String getActor() {
		return Actor;
	}

	public void setActor(String actor) {
		Actor = actor;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}
}
