package com.renvifen.lib.utils;

/**
 * One entry of a PopuJar menu: the action id handed back on a click and the text shown.
 */
public class PopuItem {
	private int actionId;
	private String title;

	public PopuItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}
}
