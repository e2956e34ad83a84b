package com.renvifen.sdk;

/**
 * @ClassName: OnScreenCastModeChange
 * @Description: 屏幕投射相关回调
 */
public interface OnScreenCastModeChange extends NativeCallBack {

	
	/**
	 * @Title: changeMode 
	 * @param newMode 投放类型(1全屏 2文档 3 媒体)
	 * @param sliderCurrentValue 音量
	 * @return void
	 */
	public void changeMode(int newMode,float sliderCurrentValue);

	
}
