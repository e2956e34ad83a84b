/*
 * Callback with no arguments, signalling that a file task has finished.
 */
package com.valdetra.studentclient.fragment;

/**
 * 文件任务完成通知
 *
 */
public interface OnFileMissionComplete {
	public void onMissionComplete();
}
