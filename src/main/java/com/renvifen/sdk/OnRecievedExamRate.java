/*
 * Callback for an exam rate with an index, a device name and a hardware code.
 */
package com.renvifen.sdk;

/**
 * @ClassName: OnRecievedExamRate
 * @Description: 取得考试成绩回调
 */
public interface OnRecievedExamRate extends NativeCallBack {

	public void onRecievedRate(int idx, int rate, String deviceName, String herwareCode);
}
