/*
 * Callback that receives the chosen board background type.
 */
package com.renvifen.studentclient.pen;

public interface PenBoardCallback {

	void penBoardCall(PenBoardType penBoardType);
}
