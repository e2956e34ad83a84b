/*
 * Membership tests on lists. The String version returns false for a null list, while the Integer
 * version calls contains directly and so needs a non-null list.
 */
package com.renvifen.studentclient.common.util;

import java.util.List;

public class ListUtils {

	public static boolean isExistStr(List<String> mlist, String mStr) {
		boolean isExist = false;
		if (null != mlist && !mlist.isEmpty()) {
			if (mlist.contains(mStr)) {
				isExist = true;
			}
		}
		return isExist;
	}
	
	public static boolean isExistsInt(List<Integer> list, Integer n) { 
	      return list.contains(n); 
	}
}
