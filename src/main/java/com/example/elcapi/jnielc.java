package com.example.elcapi;

public class jnielc {
	static {
		// Loads the native library "jnielc"; the calls below fail to link without it.
		System.loadLibrary("jnielc");
	}

	/**
	 * Returns the descriptor that every other call here takes as fd.
	 */
	public final static native int open();
	public final static native int touchOn(int fd);
	public final static native int touchOff(int fd);
	public final static native int ScreenOn(int fd);
	public final static native int ScreenOff(int fd);
	public final static native int ledoff(int fd);
	public final static native int ledred(int fd);
	public final static native int ledgreen(int fd);
	public final static native int ledblue(int fd);
	public final static native int ledmix(int fd);
	public final static native int openWatchdog(int fd);
	public final static native int closeWatchdog(int fd);
	public final static native int feedWatchdog(int fd);
}
