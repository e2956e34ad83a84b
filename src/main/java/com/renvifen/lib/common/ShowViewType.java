/*
 * Message display modes with codes from getType that don't follow declaration order: NONE -1,
 * FRAGMENT 0, NOTIFY 3.
 */
package com.renvifen.lib.common;

/**
 * 消息显示方式：
 * 消息栏、fragment、全屏activity、弹窗
 *
 */
public enum ShowViewType {

    NONE(-1),
    NOTIFY(3),
    FRAGMENT(0),
    ACTIVITY(1),
    DIALOG(2);

    ShowViewType(int type){
        this.type = type;

    }
    int type;

    public int getType() {
        return type;
    }
}
