/*
 * Lets the pen size layout report the size the user picks.
 */
package com.renvifen.studentclient.pen;

public interface PenSizeCallBack {
	void penSizeCall(PenSizeType mPenSizeType);
}
