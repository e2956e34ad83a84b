package com.renvifen.screen.receiver;

/**
 * Told by Image when the screen it holds has changed and should be drawn again.
 */
public interface FlushCallBack {
	void flush();
}
