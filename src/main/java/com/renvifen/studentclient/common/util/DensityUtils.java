package com.renvifen.studentclient.common.util;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp to pixels with the display's density, rounded to the nearest pixel.
	 */
	public static int dp2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
