/*
 * Reports whether the device API level is at least 21, or strictly above 19.
 */
package com.renvifen.studentclient.common.util;

import android.os.Build;

public class SdkUtils {

	public static boolean isMoreLevel5(){
		int sdkLevel = Build.VERSION.SDK_INT;

		if(sdkLevel >= 21){
			return true;
		}
        return false;

	}

	public static boolean isMoreLevel4_4() {
		int sdkLevel = Build.VERSION.SDK_INT;
		// Level 19 itself returns false.
		if(sdkLevel > 19  ){
			return true;
		}
		return false;
	}
}
