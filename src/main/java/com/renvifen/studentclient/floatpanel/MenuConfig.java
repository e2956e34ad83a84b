/*
 * Keeps a static list of menu entries, which initData rebuilds, and lets callers look entries up
 * by enum type or by menu id. Each entry is a MenuBean holding one MenuTypeEnum, and initData
 * marks every entry enabled. Both lookups scan the list in order and return the first match, or
 * null when there is none. shouldDisableIfOffline picks out the three types that depend on a
 * connection.
 */
package com.renvifen.studentclient.floatpanel;

import java.util.ArrayList;
import java.util.List;

public class MenuConfig {

	/**
	 * Shared and mutable static state; it stays empty until initData runs.
	 */
	public static List<MenuBean> mMenuList = new ArrayList<MenuBean>();

	/***
	 * 初始化数据
	 */
	public static void initData() {
		// Clearing first means repeated calls rebuild the list instead of appending duplicates.
		mMenuList.clear();
		// This first instance is replaced at once on the next line and never added.
		MenuBean mMenuBean = new MenuBean();
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.LIVE_TELECAST);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.CONTROL_SCREEN);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.EVALUATING);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.SUTDENT_DEMONSTRATION);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		// CONTROL_SCREEN is added a second time; both lookups return the earlier entry, so this
		// one is reached only by iterating mMenuList. Along with MENU_NONE being left out, this
		// gives 24 entries for 24 enum constants.
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.CONTROL_SCREEN);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.SCREEN_SHOT);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.PEN);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.COURSE_lIBARY);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.BACKHOME);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.NOTE);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.FILELOAD);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.SILENCE);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.UNSILENCE);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.PICCOMPARE);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_BROADCAST);// 广播教学
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_PCSOUND);// pc声音
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_PERSONALCALL);// 单独说设置
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_EXAMPLE);// 示范语音
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.BROADCASTTEACH);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_RECORDVOICE);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.VOICE_RECORDPLAYBACK);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);

		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.PENANDROID);
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
		
		mMenuBean = new MenuBean();
		mMenuBean.setMenuType(MenuTypeEnum.RESET);// 复位功能
		mMenuBean.setEnable(true);
		mMenuList.add(mMenuBean);
	}

	/**
	 * 根据枚举类型取得menubean值
	 */
	public static MenuBean getMenuBean(MenuTypeEnum mMenuTypeEnum) {
		// Compares enum identity with ==; it returns null when initData has not run or the type is
		// not listed.
		MenuBean mMenuBean = null;
		for (MenuBean tmpMenuBean : mMenuList) {
			MenuTypeEnum mType = tmpMenuBean.getMenuType();
			if (mType == mMenuTypeEnum) {
				mMenuBean = tmpMenuBean;
				break;
			}
		}
		return mMenuBean;
	}
	/**
	 * Constants built from a string have menuid 0, so getMenuBean(0) returns the first of them in
	 * list order, EVALUATING, and not MENU_NONE, which is never listed.
	 */
	public static MenuBean getMenuBean(int menuid) {
		MenuBean mMenuBean = null;
		for (MenuBean tmpMenuBean : mMenuList) {
			MenuTypeEnum mType = tmpMenuBean.getMenuType();
			if (mType.getMenuId() == menuid) {
				mMenuBean = tmpMenuBean;
				break;
			}
		}
		return mMenuBean;
	}
	
	/**
	 * True only for LIVE_TELECAST, WIRELESS_TRANSMIT_SCREEN and COURSE_lIBARY; all other types
	 * return false.
	 */
	public static boolean shouldDisableIfOffline(MenuTypeEnum etype){
		return (etype == MenuTypeEnum.LIVE_TELECAST)|| 
				(etype == MenuTypeEnum.WIRELESS_TRANSMIT_SCREEN)||
				(etype == MenuTypeEnum.COURSE_lIBARY);
	}
}
