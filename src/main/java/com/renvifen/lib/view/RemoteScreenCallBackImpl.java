/*
 * Keeps one shared relay that, when the class loads, registers itself with the native screen
 * instance. It forwards image, cursor-shape and cursor-position callbacks to whichever
 * ScreenCallBack was set last, and drops them while none is set.
 */
package com.renvifen.lib.view;

import com.renvifen.screen.NativeScreen;
import com.renvifen.screen.ScreenCallBack;

public class RemoteScreenCallBackImpl implements ScreenCallBack
{
	private static RemoteScreenCallBackImpl callBackImpl = new RemoteScreenCallBackImpl();
	
	private ScreenCallBack screenCallBack = null;
	
	private RemoteScreenCallBackImpl() {
		NativeScreen.getNativeScreenInstance().setScreenCallBack(this);
	}

	/**
	 * Passing null detaches the current receiver. After that, each callback becomes a no-op until
	 * another receiver is set.
	 */
	public void setScreenCallBack(ScreenCallBack screenCallBack) {
		this.screenCallBack = screenCallBack;
	}

	public static RemoteScreenCallBackImpl getCallBackImpl() {
		return callBackImpl;
	}

	public void onImageUpdate(int imglen) {
		if(screenCallBack != null)
			screenCallBack.onImageUpdate(imglen);
	}

	public void udpateMouseshape(byte[] mouse, int len) {
		if(screenCallBack != null)
			screenCallBack.udpateMouseshape(mouse, len);
	}
	
	public void udpateMouseshapePosition(int x, int y) {
		if(screenCallBack != null)
			screenCallBack.udpateMouseshapePosition(x, y);
	}

}
