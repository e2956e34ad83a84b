package com.renvifen.screen.receiver;

/**
 * One reused byte array for the rectangles that come in one after another, grown when a larger
 * one arrives.
 */
public class ByteBuffer {

	private static final ByteBuffer byteBuffer = new ByteBuffer();

	private byte[] buffer = new byte[0];

	private ByteBuffer() {
	}

	public static ByteBuffer getInstance() {
		return byteBuffer;
	}

	/** An array of at least len bytes; its contents are those of the last use. */
	public synchronized byte[] getBuffer(int len) {
		if (buffer.length < len) {
			buffer = new byte[len];
		}
		return buffer;
	}
}
