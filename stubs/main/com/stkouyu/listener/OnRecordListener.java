/*
 * Stand-in for the speech scorer SDK's record listener (the SDK is not served by a registry).
 */
package com.stkouyu.listener;

public interface OnRecordListener {

	void onRecordStart();

	void onRecording(int volume, int duration);

	void onRecordEnd(String result);
}
