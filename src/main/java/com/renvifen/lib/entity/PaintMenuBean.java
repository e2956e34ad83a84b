package com.renvifen.lib.entity;

/**
 * One entry of a pop-up menu, shown by its name.
 */
public class PaintMenuBean {
	private String menuName;

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
