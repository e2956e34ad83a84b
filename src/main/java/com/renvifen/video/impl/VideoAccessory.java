package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

/** 视频附件; Progress 是本地下载进度(百分比), 不来自服务器 */
public class VideoAccessory extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private int Id;
	private String Name;
	private long Size;
	private String CreateDate;
	private String AccessoryUrl;
	private transient int Progress;

	public int getId() {
		return Id;
	}

	public String getName() {
		return Name;
	}

	public long getSize() {
		return Size;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public String getAccessoryUrl() {
		return AccessoryUrl;
	}

	public int getProgress() {
		return Progress;
	}

	public void setProgress(int progress) {
		Progress = progress;
	}
}
