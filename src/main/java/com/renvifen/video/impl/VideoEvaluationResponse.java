/*
 * Single-field reply parsed by GetVideoDataHandler.formatVideoEvaluationResponse. IsSuccess is
 * kept as text, so callers compare strings rather than test a boolean.
 */
package com.renvifen.video.impl;

import com.renvifen.lib.entity.BaseEntity;

public class VideoEvaluationResponse extends BaseEntity{
	private static final long serialVersionUID = 1L;
	private String IsSuccess;

	public String getIsSuccess() {
		return IsSuccess;
	}

	public void setIsSuccess(String isSuccess) {
		IsSuccess = isSuccess;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		return "VideoEvaluationResponse [IsSuccess=" + IsSuccess + "]";
	}

}
