/*
 * Stand-in for PhotoModel of the "photoselector" library (com.photoselector), which no Maven
 * registry serves. Written for this project from its callers: a chosen photo's path.
 */
package com.photoselector.model;

import java.io.Serializable;

/**
 * One photo chosen in {@link com.photoselector.ui.PhotoSelectorActivity}: the path of its file.
 */
public class PhotoModel implements Serializable {
	private static final long serialVersionUID = 1L;
	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
