/*
 * Stand-in for the VNC viewer engine that the remote-control screen drives (a remote-desktop
 * client that commands another machine, which can't be had here). A plain stand-in: it never
 * connects. initializeVnc reports the attempt and then a failure through the VncCallback, so the
 * screen takes its failure path; the input calls are taken and dropped.
 */
package com.evnetia.activity;

import android.androidVNC.ConnectionBean;
import android.androidVNC.MetaKeyBean;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evnetia.callback.VncCallback;

public class VncEncapsulation {
	private VncCallback vncCallback;

	public VncEncapsulation(Context context) {
	}

	public void setVncCallback(VncCallback vncCallback) {
		this.vncCallback = vncCallback;
	}

	public void initializeVnc(ConnectionBean connection) {
		if (vncCallback != null) {
			vncCallback.vncProgressing();
			vncCallback.vncFail();
		}
	}

	public boolean isConnectOk() {
		return false;
	}

	public void closeConnection() {
	}

	public int getFramebufferWidth() {
		return 0;
	}

	public int getFramebufferHeight() {
		return 0;
	}

	public void setDisplayWidth(int width) {
	}

	public void setDisplayHeight(int height) {
	}

	public boolean processLocalKeyEvent(int keyCode, KeyEvent evt) {
		return false;
	}

	public void sendString(String text) {
	}

	public void sendMetaKey(MetaKeyBean key) {
	}

	public void changeTouchCoordinatesToFullFrame(MotionEvent event) {
	}

	public boolean processPointerEvent(MotionEvent event, boolean isDown) {
		return false;
	}

	public boolean processPointerEvent(MotionEvent event, boolean isDown, boolean useRightButton) {
		return false;
	}

	public void flushNetwork() {
	}
}
