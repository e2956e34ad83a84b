/*
 * Enumerates the two play modes, all and assigned; getValue returns a string equal to the
 * constant's name.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

/**
 * 此枚举类用来描述播放的模式
 * 
 * 全部播放 和 仅播放
 * 
 *
 */
public enum PlayStyleEnum {
	ALL_PLAY("ALL_PLAY"), ASSIGN_PLAY("ASSIGN_PLAY");

	private String value;

	private PlayStyleEnum(String value) {
		this.value = value;
	}
	
	public String getValue(){
		return value;
	}
}
