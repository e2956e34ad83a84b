package com.renvifen.login;

import com.renvifen.lib.utils.BusProvider;

/**
 * The student's login state and the name the classroom knows it by. Whoever learns of a change sets
 * it here; a real change is posted on the bus (LoginChangeEvent, StuNameChangeEvent), and the
 * subscribers read the new value back from here.
 */
public class LoginState {

	private static final LoginState loginState = new LoginState();

	private volatile boolean login = false;
	private volatile String stuName = "";

	private LoginState() {
	}

	public static LoginState getInstance() {
		return loginState;
	}

	public boolean isLogin() {
		return login;
	}

	public void setLogin(boolean login) {
		if (this.login != login) {
			this.login = login;
			BusProvider.getUIInstance().post(new LoginChangeEvent());
		}
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		boolean changed = stuName == null ? this.stuName != null : !stuName.equals(this.stuName);
		if (changed) {
			this.stuName = stuName;
			BusProvider.getUIInstance().post(new StuNameChangeEvent());
		}
	}
}
