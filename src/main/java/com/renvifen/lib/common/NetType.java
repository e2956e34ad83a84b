/*
 * Integer constants for the current network kind: Eth is 0 and wifi is 1.
 */
package com.renvifen.lib.common;

/**
 * 终端网口信息：
 * 当前网络类型
 */

public interface NetType {

    public static final  int Eth = 0;

    public static final  int wifi = 1;
}
