/*
 * Groups one video class (allType) with its videos and the VideoListAdapter that shows them, so
 * each group carries its own list and adapter.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

public class VideoHomePageBean extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private List<VideoBean> entities;
	private VideoAllType allType;
	private VideoListAdapter videoListAdapter;

	public VideoListAdapter getVideoListAdapter() {
		return videoListAdapter;
	}

	public void setVideoListAdapter(VideoListAdapter videoListAdapter) {
		this.videoListAdapter = videoListAdapter;
	}

	public List<VideoBean> getEntities() {
		// Created on first read so callers can append videos without a null check;
		// setEntities(null) brings this back.
		if (entities == null) {
			entities = new ArrayList<VideoBean>();
		}
		return entities;
	}

	public void setEntities(List<VideoBean> entities) {
		this.entities = entities;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public VideoAllType getAllType() {
		return allType;
	}

	public void setAllType(VideoAllType allType) {
		this.allType = allType;
	}

	@Override
	public String toString() {
		// The printed text includes the adapter object itself through its own toString, and prints
		// null entities when the list was never read or set.
		return "VideoHomePageBean [allType=" + allType + ", entities="
				+ entities + ", videoListAdapter=" + videoListAdapter + "]";
	}

}
