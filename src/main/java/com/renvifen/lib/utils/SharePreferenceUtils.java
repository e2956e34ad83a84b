/*
 * Static shortcuts that store and read string and boolean preferences through the application
 * instance's write and read helpers. Reads pass an empty string and false as the defaults, and
 * GUID and ExamCoverKey hold key names for callers.
 */
package com.renvifen.lib.utils;

import com.renvifen.RenvifenApplication;

public class SharePreferenceUtils {
	public static String GUID="GUID";
	public static String ExamCoverKey="ExamCover";

	
	public static void putString(String key,String valString){
		RenvifenApplication.getRenvifenApp().writeValueToPerference(key, valString);
	}
	
	public static String getString(String key){
		String gValString=RenvifenApplication.getRenvifenApp().readValueFromPerference(key, "", String.class);
		return gValString;
	}

	
	public static void putBoolean(String key,Boolean valBool){
		RenvifenApplication.getRenvifenApp().writeValueToPerference(key, valBool);
	}
	
	public static Boolean getBoolean(String key){
		return RenvifenApplication.getRenvifenApp().readValueFromPerference(key, false, Boolean.class);
	}

}
