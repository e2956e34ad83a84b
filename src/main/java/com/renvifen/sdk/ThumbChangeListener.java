package com.renvifen.sdk;

public interface ThumbChangeListener  extends NativeCallBack  {

	/**
	 * Same arguments as RenvifenCallBack.onRecievedScreenSpot: image bytes plus width and height.
	 */
	void onUpdateThumb(String ip,String mac,byte[] data,int width,int height);
}
