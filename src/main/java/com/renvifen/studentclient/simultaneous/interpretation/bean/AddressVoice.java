package com.renvifen.studentclient.simultaneous.interpretation.bean;

/**
 * Address (ip and port) of a voice channel, as the teacher's member list gives it.
 */
public class AddressVoice {
	private String ip = "";
	private int port = 0;

	public AddressVoice(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public String getIp() {
		return ip;
	}

	public int getPort() {
		return port;
	}
}
