/*
 * Holds only a private size limit, set to 1.
 */
package com.renvifen.screen.receiver;

public class ScreenRectBufferCache {
	private int maxTotalScreenSize=1;

}
