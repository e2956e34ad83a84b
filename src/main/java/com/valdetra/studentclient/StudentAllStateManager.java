/*
 * Answers login-state queries for the student client. isLogined delegates to LoginState's shared
 * instance, while setLogined records a local flag, and getCurrentTopUI always returns null.
 */
package com.valdetra.studentclient;

import com.renvifen.login.LoginState;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 项目状态管理，登录状态，UI状态等
 */
public class StudentAllStateManager {

    private boolean isLogined = false;
    private List<Class> stack = new ArrayList<Class>();

    public boolean isLogined() {
        return LoginState.getInstance().isLogin();
    }

    public void setLogined(boolean isLogined) {
        this.isLogined = isLogined;
    }

    public Class getCurrentTopUI() {
        return null;
    }

    public void setCurrentTopUI(Class currentTopUI) {
    }
}
