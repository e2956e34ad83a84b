package com.renvifen.sdk;

/**
 * @ClassName: OnDocPageChange
 * @Description: 改变课件页码回调
 */
public interface OnDocPageChange extends NativeCallBack {

	/**
	 * Carries only the page number, the same shape as RenvifenCallBack.onReceivedPageChanged.
	 */
	public void onDocPageChange(int currentPage);
	
}
