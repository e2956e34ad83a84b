package com.renvifen.screen;

import java.nio.ByteBuffer;

/**
 * Java face of the native screen receiver: it receives the teacher's screen on a port, writes each
 * frame into the buffer it hands out and reports through the ScreenCallBack.
 */
public class NativeScreen {

	static {
		System.loadLibrary("screenRec");
	}

	private static NativeScreen nativeScreen = null;

	private ScreenCallBack screenCallBack = null;

	private NativeScreen() {
	}

	public static synchronized NativeScreen getNativeScreenInstance() {
		if (nativeScreen == null) {
			nativeScreen = new NativeScreen();
		}
		return nativeScreen;
	}

	/** The native side reports to this callback; null stops the reports. */
	public void setScreenCallBack(ScreenCallBack screenCallBack) {
		this.screenCallBack = screenCallBack;
	}

	/**
	 * Starts receiving; workingSpace is the address to receive from. Returns the buffer that the
	 * frames are written into, or null when the receiver could not start.
	 */
	public native ByteBuffer startScreenReceiver(String workingSpace, int port);

	public native void stopScreenReceiver();
}
