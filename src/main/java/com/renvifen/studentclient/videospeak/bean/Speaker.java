/*
 * Controls speaking into one conference: startSpeak begins with a voice id, speakState switches
 * voice ids while speaking, and stopSpeak ends it. Each one looks up the handle from ip and port,
 * so init must come first.
 */
package com.renvifen.studentclient.videospeak.bean;

import org.libsdl.app.ELCPlay;

public class Speaker {

	private String ip = "";
	private int port = 0;
	private long hander = 0;
	private boolean inspeek = false;

	public void init(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public void startSpeak(int voiceId) {
		if (inspeek == false) {
			inspeek = true;
			hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			ELCPlay.voeStartSpeek2(hander, voiceId);
		}
	}

	public void stopSpeak() {
		hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
		if (hander != 0) {
			ELCPlay.voeStopSpeek(hander);
			hander = 0;
		}
		inspeek = false;
	}

	public void speakState(int voiceId) {
		if (inspeek) {
			if (voiceId > 0) {
				hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
				ELCPlay.voeStartSpeek2(hander, voiceId);
			} else {
				// A voiceId of 0 or less stops speaking but keeps inspeek true, so a later
				// positive id resumes.
				stopSpeak();
				inspeek = true;
			}
		}

	}
}
