/*
 * Describes one conference participant: id, name, video address and voice id, plus flags marking
 * the teacher entry and the local user. initFromTea copies a TeacherInfo so the teacher can be
 * handled as a StudentInfo.
 */
package com.renvifen.studentclient.videospeak.bean;

import com.renvifen.studentclient.simultaneous.interpretation.bean.AddressVideo;

public class StudentInfo {

	private String id;
	private String name;
	private AddressVideo addrVideo;
	private int voiceId;
	private boolean mIsTea = false;
	private boolean mIsMySelf = false;

	public boolean isMySelf() {

		return mIsMySelf;
	}

	public boolean isValid() {

		// A port of 0 counts as invalid; addrVideo must be set before this is called.
		if (addrVideo.getPort() != 0) {

			return true;
		}

		return false;
	}

	public boolean isTea() {

		return mIsTea;
	}

	/**
	 * Package-private, so only classes in this package can mark the local user.
	 */
	void setIsMySelf(boolean bmy) {

		mIsMySelf = bmy;
	}

	public void initFromTea(TeacherInfo tinfo) {

		id = tinfo.getId();
		name = tinfo.getName();
		addrVideo = tinfo.getAddrVideo();
		voiceId = tinfo.getVoiceId();
		mIsTea = true;
		mIsMySelf = false;
	}

	public int getVoiceId() {
		return voiceId;
	}

	public void setVoiceId(int voiceId) {
		this.voiceId = voiceId;
	}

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

	/*
	 * 针对自己做特殊处理
	 * 
	 */
	@Override
	public boolean equals(Object o) {
		// Any two local-user entries are equal, as are any two teacher entries, whatever their
		// ids; otherwise ids are compared, and this object's id must not be null.
		if (o == null) {

			return false;
		} else if (o instanceof StudentInfo) {

			StudentInfo info = (StudentInfo) o;

			if (isMySelf() && info.isMySelf()) {

				return true;
			}

			if (isTea() && info.isTea()) {

				return true;
			}

			String myId = getId();
			String otherId = info.getId();

			return myId.equals(otherId);
		} else {

			return false;
		}
	}
}
