package com.renvifen.lib.log.transaction.utils;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * Facts about the installed application for the logs.
 */
public class Utils {

	/**
	 * The application's version name; "" when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (NameNotFoundException e) {
			return "";
		}
	}
}
