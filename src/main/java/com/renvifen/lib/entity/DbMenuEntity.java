package com.renvifen.lib.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A home-screen menu entry as the "menus" table stores it: the widget it sits on, its type and
 * command string, the entries it conflicts with, its name, icon and background (resource names),
 * the fragment it opens, its order, description and whether the float window shows it. Further
 * resource names (e.g. the disabled icons) are kept under integer keys.
 */
public class DbMenuEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private int idx;
	private int widgetId;
	private int type;
	private String cmdStr;
	private int[] confictIdex;
	private String menuName;
	private String menuIcon;
	private String bkImage;
	private String fragment;
	private int seq;
	private String desc;
	private int floatwindowShow;
	private boolean enable = true;
	private Map<Integer, String> keyStrings = new HashMap<Integer, String>();

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public int getWidgetId() {
		return widgetId;
	}

	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCmdStr() {
		return cmdStr;
	}

	public void setCmdStr(String cmdStr) {
		this.cmdStr = cmdStr;
	}

	public int[] getConfictIdex() {
		return confictIdex;
	}

	public void setConfictIdex(int[] confictIdex) {
		this.confictIdex = confictIdex;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getMenuIcon() {
		return menuIcon;
	}

	public void setMenuIcon(String menuIcon) {
		this.menuIcon = menuIcon;
	}

	public String getBkImage() {
		return bkImage;
	}

	public void setBkImage(String bkImage) {
		this.bkImage = bkImage;
	}

	public String getFragment() {
		return fragment;
	}

	public void setFragment(String fragment) {
		this.fragment = fragment;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public int getFloatwindowShow() {
		return floatwindowShow;
	}

	public void setFloatwindowShow(int floatwindowShow) {
		this.floatwindowShow = floatwindowShow;
	}

	public boolean isEnable() {
		return enable;
	}

	/** The resource name kept under key, or null. */
	public String getKeyString(int key) {
		return keyStrings.get(key);
	}

	public void setKeyString(int key, String value) {
		keyStrings.put(key, value);
	}
}
