/*
 * Plain entity for one teacher machine. It holds the machine's MAC and IP address, its device
 * type, an online flag, a file save path, and the address prefix used when uploading files to the
 * teacher. Every field has a getter and a setter. The constructors set nothing, only the device
 * type, or the MAC, IP and device type together; when no device type is given it defaults to pc.
 */
package com.valdetra.studentclient;

import com.renvifen.lib.common.DeviceType;
import com.renvifen.lib.entity.BaseEntity;

/**
 * 教师信息类
 */
public class Teacher extends BaseEntity {

	/**
	 * 教师的MAC地址
	 */
	private String teacher_mac;
	/**
	 * 教师的IP地址
	 */
	private String ip;
	/**
	 * 设备类型
	 */
	private DeviceType deviceType = DeviceType.pc;
	/**
	 * Starts false and changes only through setOnline.
	 */
	private boolean isOnline = false;
	private String File_save_path;

    //文件上传教师端机器地址
    private String file_commit_prefix;

    public String getFile_commit_prefix() {
        return file_commit_prefix;
    }

    public void setFile_commit_prefix(String file_commit_prefix) {
        this.file_commit_prefix = file_commit_prefix;
    }

    public String getFile_save_path() {
        return File_save_path;
    }

    public void setFile_save_path(String file_save_path) {
        File_save_path = file_save_path;
    }

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public Teacher() {
		super();
	}

	public Teacher(String teacher_mac, String ip, DeviceType deviceType) {
		super();
		this.teacher_mac = teacher_mac;
		this.ip = ip;
		this.deviceType = deviceType;
	}

	public Teacher(DeviceType deviceType) {
		super();
		this.deviceType = deviceType;
	}

	public String getTeacher_mac() {
		return teacher_mac;
	}

	public String getIp() {
		return ip;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setTeacher_mac(String teacher_mac) {
		this.teacher_mac = teacher_mac;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	@Override
	public String toString() {
		// The upload prefix file_commit_prefix is left out of this text.
		return "Teacher [teacher_mac=" + teacher_mac + ", ip=" + ip
				+ ", deviceType=" + deviceType + ", isOnline=" + isOnline
				+ ", File_save_path=" + File_save_path + "]";
	}

}
