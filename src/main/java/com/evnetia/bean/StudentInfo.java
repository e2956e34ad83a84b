package com.evnetia.bean;

import com.renvifen.lib.entity.BaseEntity;

/**
 * One entry of the classroom's student list ("stulist"), as JsonParaserUtils reads it: every field
 * stays the string the teacher sent.
 */
public class StudentInfo extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String mac;
	private String name;
	private String online;
	private String call;
	private String seat;

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public void setCall(String call) {
		this.call = call;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}
}
