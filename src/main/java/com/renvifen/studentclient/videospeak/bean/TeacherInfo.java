package com.renvifen.studentclient.videospeak.bean;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

/**
 * The teacher entry of the video speak member list that SpeakInfoParaser reads.
 */
public class TeacherInfo {

	private String id;
	private String name;
	private AddressVideo addrVideo;
	private int voiceId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public AddressVideo getAddrVideo() {
		return addrVideo;
	}

	public void setAddrVideo(AddressVideo addrVideo) {
		this.addrVideo = addrVideo;
	}

	public int getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(int voiceId) {
		this.voiceId = voiceId;
	}
}
