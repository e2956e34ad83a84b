/*
 * Static mutable strings for distributed file names; each starts as an empty string.
 */
package com.renvifen.studentclient.video.bean;

public class VideoFilePathConfig {
	public static String RemotePath = "";// 教师机分发后的文件名称
    public static String LastRemotePath = "";// 上次教师机分发后的文件名称
    public static String LocalMixPath = "";// 教师机分发后的混合文件名称
}
