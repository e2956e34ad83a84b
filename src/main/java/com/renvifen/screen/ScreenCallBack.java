package com.renvifen.screen;

/**
 * What the native screen receiver reports while the teacher's screen comes in.
 */
public interface ScreenCallBack {

	/** A frame of imglen bytes stands at the start of the buffer startScreenReceiver returned. */
	void onImageUpdate(int imglen);

	/** The remote cursor took a new shape, given in the first len bytes of mouse. */
	void udpateMouseshape(byte[] mouse, int len);

	void udpateMouseshapePosition(int x, int y);
}
