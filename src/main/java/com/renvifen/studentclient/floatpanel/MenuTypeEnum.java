/*
 * Lists the menu types. Each constant carries either a view id from R.id or a text label, and its
 * constructor sets only that one field, leaving the other at its default. MenuConfig matches
 * entries against these constants by identity or by menu id.
 */
package com.renvifen.studentclient.floatpanel;

import com.renvifen.smart.banke.R;

public enum MenuTypeEnum
{
	/**
	 * The int 0 selects the id constructor, so MENU_NONE has menuid 0, the same as every
	 * label-based constant.
	 */
	MENU_NONE(0),
	WIRELESS_TRANSMIT_SCREEN(R.id.menu_projess),
	LIVE_TELECAST(R.id.menu_live),
	SCREEN_SHOT("截图"),
	COURSE_lIBARY(R.id.menu_file_demand),
	SILENCE("黑屏肃静"),
	UNSILENCE("取消黑屏肃静"),
	EVALUATING("评测"),
	SUTDENT_DEMONSTRATION(R.id.menu_studentdemo),
	CONTROL_SCREEN(R.id.menu_control),				// 遥控课堂
	PENANDROID("penandroid"),
	PEN("画笔"),
	BACKHOME("回到主面板"),
	NOTE(R.id.menu_note),
	PICCOMPARE(R.id.menu_compare),
	VOICE_BROADCAST(R.id.menu_broadcast),		// 广播教学
	VOICE_PCSOUND(R.id.menu_pcsound),
	VOICE_PERSONALCALL(R.id.menu_personalcall),
	VOICE_EXAMPLE(R.id.menu_example),				// 示范设置
	BROADCASTTEACH(R.id.menu_broadcastteach),
	VOICE_RECORDVOICE(R.id.menu_recordvoice),
	VOICE_RECORDPLAYBACK(R.id.menu_recordplayback),
	FILELOAD(R.id.menu_file_up_load),
	RESET("全体复位");
	
	private String value = "";
	/**
	 * Stays 0 for label-based constants, so ids cannot tell those constants apart.
	 */
	private int menuid = 0;
	private MenuTypeEnum(String value)
	{
		this.value = value;
	}
	private MenuTypeEnum(int menuid)
	{
		this.menuid = menuid;
	}

	public int getMenuId(){
		return menuid;
	}
	
	public String getValue()
	{
		return value;
	}
}
