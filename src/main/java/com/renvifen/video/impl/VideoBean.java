/*
 * Plain data holder for one video, filled by GetVideoDataHandler's formatVideoNew3Data and
 * formatVideoByClassIdData. Field names are capitalised, unlike their getters and setters.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

public class VideoBean extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/***
	 * 视频id
	 */
	private int Id;
	/***
	 * 视频标题
	 */
	private String Name;
	/***
	 * 视频点击量
	 */
	private int Click;
	/***
	 * 质量评分
	 */
	private int Score;
	/***
	 * 视频时长
	 */
	private String TimeLength;
	/***
	 * 主讲老师
	 */
	private String Actor;
	/***
	 * 图片
	 */
	private String PictureUrl;

	/**
	 * Has a getter and setter but is left out of toString, so it does not appear in printed text.
	 */
	private int ProgramTypeId;
	
	
	
	public int getProgramTypeId() {
		return ProgramTypeId;
	}

	public void setProgramTypeId(int programTypeId) {
		ProgramTypeId = programTypeId;
	}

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

	public int getClick() {
		return Click;
	}

	public void setClick(int click) {
		Click = click;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public String getTimeLength() {
		return TimeLength;
	}

	public void setTimeLength(String timeLength) {
		TimeLength = timeLength;
	}

	/**
	 * Static accessor that returns the serialization constant; it is not tied to any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getActor() {
		return Actor;
	}

	public void setActor(String actor) {
		Actor = actor;
	}

	public String getPictureUrl() {
		return PictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		PictureUrl = pictureUrl;
	}

	@Override
	public String toString() {
		return "VideoBean [Id=" + Id + ", Name=" + Name + ", Click=" + Click
				+ ", Score=" + Score + ", TimeLength=" + TimeLength
				+ ", Actor=" + Actor + ", PictureUrl=" + PictureUrl + "]";
	}

}
