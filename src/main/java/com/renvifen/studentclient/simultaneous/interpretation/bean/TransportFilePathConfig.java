package com.renvifen.studentclient.simultaneous.interpretation.bean;

/**
 * 传输文件路径配置
 * 
 * 
 */
public class TransportFilePathConfig {
	//本地路径
	public static String localFilePath;
	//远程路径
	public static String remoteDirPath = "";
}
