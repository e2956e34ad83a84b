/*
 * Reports whether this app's process is in the foreground by scanning the ActivityManager process
 * list for an entry named after the package with importance exactly IMPORTANCE_FOREGROUND.
 */
package com.renvifen.studentclient.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.List;

public class AppUtils {

	public AppUtils() {
	}

	/**
	 * 查看程序是否处于前台运行
	 * 
	 * @param mContext
	 * @return 处于前台时,返回true; 否则为false;
	 */
	public static boolean isAppOnForeground(Context mContext) {

		ActivityManager mActivityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		String mPackageName = mContext.getPackageName();
		List<RunningAppProcessInfo> mAppProcesses = mActivityManager
				.getRunningAppProcesses();
		// A null process list falls through to false, as does a matching process at any lower
		// importance such as visible.
		if (null != mAppProcesses) {
			for (RunningAppProcessInfo mRunningAppProcessInfo : mAppProcesses) {

				if (mRunningAppProcessInfo.processName.equals(mPackageName)
						&& mRunningAppProcessInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}
}
