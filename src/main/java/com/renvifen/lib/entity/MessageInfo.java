/*
 * Chat message record holding the sender's MAC address and IP, sender name, message text, send
 * time, two flags and a display color. The full constructor fills the address, IP, name, text and
 * time; the flags and color keep their defaults unless their setters are called.
 */
package com.renvifen.lib.entity;

import android.graphics.Color;

public class MessageInfo extends BaseEntity {
	private static final long serialVersionUID = 1L;
	private String ip;
	private String name;
	private String cotent;
	/**
	 * Boxed Long, so it stays null when the no-argument constructor is used.
	 */
	private Long sendTime;
	/**
	 * isOutMessage starts true and sysMessage starts false for every new message.
	 */
	private boolean isOutMessage = true;
	private boolean sysMessage = false;
	
	/**
	 * Packed ARGB color int, black by default.
	 */
	private int fontColor = Color.BLACK;
	
	public int getFontColor() {
		return fontColor;
	}
	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}
	private String macAddress;

	
	public MessageInfo() {
	}
	/**
	 * The MAC address comes before the IP; both are strings, so swapping them still compiles.
	 */
	public MessageInfo(String mac,String ip, String name, String cotent,
			Long sendTime) {
		super();
		this.macAddress = mac;
		this.ip = ip;
		this.name = name;
		this.cotent = cotent;
		this.sendTime = sendTime;
	}
	
    public String getMacAddress() {
        return macAddress;
    }
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }
	
	
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isSysMessage() {
		return sysMessage;
	}

	public void setSysMessage(boolean sysMessage) {
		this.sysMessage = sysMessage;
	}

	public boolean isOutMessage() {
		return isOutMessage;
	}

	public void setOutMessage(boolean isOutMessage) {
		this.isOutMessage = isOutMessage;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	
	public String getCotent() {
		return cotent;
	}
	public void setCotent(String cotent) {
		this.cotent = cotent;
	}
	public Long getSendTime() {
		return sendTime;
	}
	public void setSendTime(Long sendTime) {
		this.sendTime = sendTime;
	}
	@Override
	public String toString() {
		// fontColor is left out of the text.
		return "MessageInfo [ip=" + ip + ", name=" + name + ", cotent="
				+ cotent + ", sendTime=" + sendTime + ", isOutMessage="
				+ isOutMessage + ", sysMessage=" + sysMessage + ", macAddress="
				+ macAddress + "]";
	}



	
	
}
