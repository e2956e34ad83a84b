/*
 * Starts and stops audio listening on one conference through ELCPlay. Each call looks up the
 * handle from the ip and port stored by init, so init must come first.
 */
package com.renvifen.studentclient.videospeak.bean;

import android.text.TextUtils;

import org.libsdl.app.ELCPlay;

public class Listenter {

	private String ip;
	private int port;
	private boolean inlisten = false;

	public void init(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public void startListen() {
		// The flag is set even when ip is empty, so a later start stays a no-op until stopListen
		// clears it.
		if (inlisten == false) {
			inlisten = true;
			if (!TextUtils.isEmpty(ip)) {
				long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
				ELCPlay.voeStartListen(hander);
			}
		}
	}

	public void stopListen() {
		inlisten = false;
		if (!TextUtils.isEmpty(ip)) {
			long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			ELCPlay.voeStopListen(hander);
		}
	}
}
