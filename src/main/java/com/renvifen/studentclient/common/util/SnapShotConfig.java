/*
 * Holds one public static snapshot path, null until assigned.
 */
package com.renvifen.studentclient.common.util;

public class SnapShotConfig {
	public static String mSnapShotPath;
}
