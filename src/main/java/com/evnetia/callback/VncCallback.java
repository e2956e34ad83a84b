/*
 * Callbacks reporting an operation's success, ongoing progress or failure.
 */
package com.evnetia.callback;

public interface VncCallback {
	void vncSuccess();
	void vncProgressing();
	void vncFail();
}
