/*
 * One static, unsynchronized flag shared by the whole process, starting as false.
 */
package com.renvifen.studentclient.englishchek;

public class FullScreenConfig {
	
	//主要是辅助视频全屏事件，用户标识当前全屏的状态
	public static boolean isFullScreen = false;
	
}
