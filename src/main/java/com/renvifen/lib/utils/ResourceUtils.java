package com.renvifen.lib.utils;

import android.graphics.drawable.Drawable;

import com.renvifen.RenvifenApplication;

/**
 * Resources of the running application, looked up by id without a Context at hand.
 */
public final class ResourceUtils {

	private ResourceUtils() {
	}

	public static String getString(int resId) {
		return RenvifenApplication.getRenvifenApp().getResources().getString(resId);
	}

	public static String[] getStringArray(int resId) {
		return RenvifenApplication.getRenvifenApp().getResources().getStringArray(resId);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(int resId) {
		return RenvifenApplication.getRenvifenApp().getResources().getDrawable(resId);
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int resId) {
		return RenvifenApplication.getRenvifenApp().getResources().getColor(resId);
	}
}
