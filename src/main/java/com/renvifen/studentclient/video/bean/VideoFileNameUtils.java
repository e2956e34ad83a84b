/*
 * Builds a recording file name from the student name, the local IP and the current time, joined by
 * underscores and ending in .mp4.
 */
package com.renvifen.studentclient.video.bean;

import android.text.TextUtils;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoFileNameUtils {

	/**
	 * 获取视频文件名（姓名_IP_时间.mp4）
	 */
	public static String getRemoteVideoFileName() {
		String mFilePath = "";
		String mp3 = ".mp4";
		String name = StudentCoreNetService.stuName;
		String ip = MyApplication.LOCAL_IP;
		if (!TextUtils.isEmpty(name)) {
			mFilePath += name;
			if (!TextUtils.isEmpty(ip) && !ip.equals(name)) {
				mFilePath += "_" + ip;
			}
		} else if (!TextUtils.isEmpty(ip)) {
			mFilePath += ip;
		}
		mFilePath += "_" + getFromatDayTime() + mp3;
		return mFilePath;
	}

	public static String getFromatDayTime() {
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		return simpleDateFormat.format(date);
	}
}
