package com.renvifen.lib.activity;

/**
 * @描述 ：系统运行状态
 * 
 */
public class SystemRuning {

	/**
	 * 当前 程序是否处于前台（可见）状态
	 */
	public static boolean isRuningForeground = true;
}
