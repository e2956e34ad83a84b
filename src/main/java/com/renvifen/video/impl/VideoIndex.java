/*
 * One entry in a chapter's index, holding a name, a play position kept as text and the id of its
 * chapter; formatVideoIndexData parses lists of these.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/***
 * 一个视频所有目录列表
 * 
 */
public class VideoIndex extends BaseEntity {
	private static final long serialVersionUID = 1L;
	/**
	 * Entry id; like every int field here, it is 0 when never set.
	 */
	private int Id;
	/****
	 * 目录名字
	 **/
	private String Name;
	/****
	 * 视频位置-时间点
	 **/
	private String PlayPosition;
	/****
	 * 父级目录Id
	 **/
	private int ProgramChapterId;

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

	public String getPlayPosition() {
		return PlayPosition;
	}

	public void setPlayPosition(String playPosition) {
		PlayPosition = playPosition;
	}

	public int getProgramChapterId() {
		return ProgramChapterId;
	}

	public void setProgramChapterId(int programChapterId) {
		ProgramChapterId = programChapterId;
	}

	@Override
	public String toString() {
		// Prints all four fields, including the chapter id.
		return "VideoIndex [Id=" + Id + ", Name=" + Name + ", PlayPosition="
				+ PlayPosition + ", ProgramChapterId=" + ProgramChapterId + "]";
	}

}
