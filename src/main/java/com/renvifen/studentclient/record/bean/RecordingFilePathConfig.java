/*
 * Four static path strings shared across the app. Each starts as "" and is changed only by outside
 * assignment.
 */
package com.renvifen.studentclient.record.bean;

public class RecordingFilePathConfig {
	public static String RemotePath="";
	public static String LastRemotePath="";
	public static String LocalMixPath="";
	public static String HistoryRemotePath="";
}
