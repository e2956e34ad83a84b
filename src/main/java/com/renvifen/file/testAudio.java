/*
 * Android test case whose two methods each spin in an endless empty loop.
 */
package com.renvifen.file;

import android.test.AndroidTestCase;

public class testAudio extends AndroidTestCase {
	public void startServer() {
		while (true) {
		}
	}

	public void startClient() {
		while (true) {
		}
	}

}
