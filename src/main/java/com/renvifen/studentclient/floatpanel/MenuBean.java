package com.renvifen.studentclient.floatpanel;

/**
 * One entry of the floating menu: its type, an optional name, and whether it is enabled and
 * pressed (turned on).
 */
public class MenuBean {
	private MenuTypeEnum menuType;
	private String menuName;
	private boolean isEnable;
	private boolean isPressed;

	public MenuTypeEnum getMenuType() {
		return menuType;
	}

	public void setMenuType(MenuTypeEnum menuType) {
		this.menuType = menuType;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public boolean isPressed() {
		return isPressed;
	}

	public void setPressed(boolean isPressed) {
		this.isPressed = isPressed;
	}
}
