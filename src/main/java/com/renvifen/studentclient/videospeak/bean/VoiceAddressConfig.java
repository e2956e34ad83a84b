/*
 * Static voice server host and port, written by the dialog.
 */
package com.renvifen.studentclient.videospeak.bean;

public class VoiceAddressConfig {
	public static String ip = "";
	public static int port = 0;
}
