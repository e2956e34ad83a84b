/*
 * Callback that receives the chosen board number type.
 */
package com.renvifen.studentclient.pen;

public interface BoardNumberCallBack {
	void boardNumberCall(PenBoardNumberType mType);
}
