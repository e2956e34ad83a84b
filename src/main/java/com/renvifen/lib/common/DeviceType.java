/*
 * Device kinds with numeric codes from getType: pc 1, android 2, ios 3, all 4.
 */
package com.renvifen.lib.common;

/**
 * 终端形态：
 * android，pc，ios，all
 */

public enum DeviceType {
    android(2),
    pc(1),
    ios(3),
    all(4);

    DeviceType(int type){
        this.type = type;
    }
    int type = 2;

    public int getType() {
        return type;
    }
}
