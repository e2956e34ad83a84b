package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 视频分类: 分类名和分类下的视频数 */
public class VideoAllType extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Name;
	private int ProgramCount;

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

	public int getProgramCount() {
		return ProgramCount;
	}

	@Override
	public String toString() {
		return "VideoAllType [Id=" + Id + ", Name=" + Name + ", ProgramCount="
				+ ProgramCount + "]";
	}
}
