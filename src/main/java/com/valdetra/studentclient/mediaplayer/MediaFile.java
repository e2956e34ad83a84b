package com.valdetra.studentclient.mediaplayer;

import com.renvifen.lib.entity.BaseEntity;

/**
 * A media file on this device (a video, or a subtitle beside it): what the media store or the
 * file-demand list gives, handed to MediaPlayerActivity as the "videoFile" extra.
 */
public class MediaFile extends BaseEntity {

	private static final long serialVersionUID = 1L;

	/** What kind of media the file holds; the list shows each kind with its own icon. */
	public enum MediaFileType {
		image, video, audio
	}

	private long id;
	private String displayName;
	private String path;
	private long size;
	/** Playing time in milliseconds. */
	private long duration;
	private long dateModified;
	/** Picture size of a video, in pixels. */
	private int width;
	private int height;
	/** Where the list takes the file's thumbnail from. */
	private String thum;
	private MediaFileType mediaFileType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setThum(String thum) {
		this.thum = thum;
	}

	public MediaFileType getMediaFileType() {
		return mediaFileType;
	}

	public void setMediaFileType(MediaFileType mediaFileType) {
		this.mediaFileType = mediaFileType;
	}
}
