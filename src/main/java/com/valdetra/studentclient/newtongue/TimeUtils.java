/*
 * Formats a second count as hours, minutes and seconds, each padded to two digits, so 3725 gives
 * 01:02:05.
 */
package com.valdetra.studentclient.newtongue;

public class TimeUtils {
	public static String getTime(int timeseconds) {
		int mhours = timeseconds / 60 / 60;
		int minutes = timeseconds % 3600 / 60;
		int mseconds = timeseconds % 60;
		String sz = String.format("%02d:%02d:%02d", mhours, minutes, mseconds);
		return sz;
	}
}
