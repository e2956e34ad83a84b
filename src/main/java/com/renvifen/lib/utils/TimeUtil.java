package com.renvifen.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as text.
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * Today's date in the local time zone, as "yyyy-MM-dd".
	 */
	public static String currentLocalDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}
}
