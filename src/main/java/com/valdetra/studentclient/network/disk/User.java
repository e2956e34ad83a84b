package com.valdetra.studentclient.network.disk;

import com.renvifen.lib.entity.BaseEntity;

/**
 * A network disk account: what the disk server answers to a login (read with JsonHelper), plus the
 * choices the login window keeps with it in the preferences ("loginUser", "users").
 */
public class User extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String name;
	private String aliasName;
	private String passwrod;
	private boolean autoLogin;
	private boolean loginOut;
	private boolean rememberPassword;
	private boolean rememberUserName;

	public String getUserId() {
		return userId;
	}

	public String getName() {
		return name;
	}

	public String getAliasName() {
		return aliasName;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public String getPasswrod() {
		return passwrod;
	}

	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	public boolean isAutoLogin() {
		return autoLogin;
	}

	public void setAutoLogin(boolean autoLogin) {
		this.autoLogin = autoLogin;
	}

	public boolean isLoginOut() {
		return loginOut;
	}

	public void setLoginOut(boolean loginOut) {
		this.loginOut = loginOut;
	}

	public boolean isRememberPassword() {
		return rememberPassword;
	}

	public void setRememberPassword(boolean rememberPassword) {
		this.rememberPassword = rememberPassword;
	}

	public boolean isRememberUserName() {
		return rememberUserName;
	}

	public void setRememberUserName(boolean rememberUserName) {
		this.rememberUserName = rememberUserName;
	}
}
