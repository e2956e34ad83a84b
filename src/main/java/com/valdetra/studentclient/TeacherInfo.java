/*
 * Deprecated holder that pairs a main teacher (device type pc) with a second teacher (device type
 * android), plus an audio address and port. It finds which of the two a remote IP belongs to, and
 * it can wipe their addresses.
 */
package com.valdetra.studentclient;

import com.renvifen.lib.common.DeviceType;
import com.renvifen.lib.entity.BaseEntity;

/**
 * @desc 教师信息管理类
 */
@Deprecated
public class TeacherInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	Teacher mainTeacher = new Teacher(DeviceType.pc);
	Teacher secondTeacher = new Teacher(DeviceType.android);

	public String audio_address;
	public int audio_port;

	/**
	 * 根据IP获得老师对象
	 */
	public Teacher getTeacherByIP(String remoteIp) {

		// remoteIp must not be null, because equals is called on it. The main teacher is checked
		// first, so it wins if both teachers share an IP. Null is returned when neither matches.
		if (remoteIp.equals(mainTeacher.getIp())) {
			return mainTeacher;
		} else if (remoteIp.equals(secondTeacher.getIp())) {
			return secondTeacher;
		} else {
			return null;
		}
	}
	
	public void clearMainTeacherInfo(){
		// Only the IP and MAC are cleared. The device type, online flag and paths stay as they
		// were.
		mainTeacher.setIp(null);
		mainTeacher.setTeacher_mac(null);
	}
	
	public void clearSecondTeacherInfo(){
		secondTeacher.setIp(null);
		secondTeacher.setTeacher_mac(null);
	}
	
	public void clearAll(){
		clearMainTeacherInfo();
		clearSecondTeacherInfo();
	}

	public Teacher getMainTeacher() {
		return mainTeacher;
	}

	public Teacher getSecondTeacher() {
		return secondTeacher;
	}

	public void setMainTeacher(Teacher mainTeacher) {
		this.mainTeacher = mainTeacher;
	}

	public void setSecondTeacher(Teacher secondTeacher) {
		this.secondTeacher = secondTeacher;
	}

}
