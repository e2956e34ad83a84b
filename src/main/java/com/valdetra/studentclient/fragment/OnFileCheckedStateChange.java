/*
 * Callback reporting that the file at a path was checked or unchecked.
 */
package com.valdetra.studentclient.fragment;

/**
 * 文件勾选状态改变
 *
 */
public interface OnFileCheckedStateChange {
	
	public void onFileCheck(boolean isChecked,String path);
}
