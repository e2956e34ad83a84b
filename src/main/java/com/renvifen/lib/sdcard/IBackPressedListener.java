/*
 * Declares a single back callback, onBack, that gives its caller a boolean result.
 */
package com.renvifen.lib.sdcard;

public interface IBackPressedListener {
	boolean onBack();
}
