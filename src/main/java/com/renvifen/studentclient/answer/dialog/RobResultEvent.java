/*
 * Immutable carrier for a rob result posted on the event bus and read by AnswerDialog. It holds
 * the winner's id, name, multicast address and port; an empty id and name together signal that the
 * microphone was released.
 */
package com.renvifen.studentclient.answer.dialog;

public class RobResultEvent {

	private String szid = ""; 		// 发言者ID
	private String szname = "";     // 发言者name
	private String szip = ""; 		// 发言者multicast 地址
	private int nport = 0; 		// 发言者端口


	public RobResultEvent(String szid, String szname, String szip, int nport) {
		this.szid = szid;
		this.szname = szname;
		this.szip = szip;
		this.nport = nport;
	}


	public String getId() {
		return this.szid;
	}

	public String getName() {
		return this.szname;
	}
	
	public String getIp() {
		return this.szip;
	}

	public int getPort() {
		return this.nport;
	}
	

}
