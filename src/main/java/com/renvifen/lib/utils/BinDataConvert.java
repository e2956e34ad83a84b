package com.renvifen.lib.utils;

/**
 * Conversions of raw audio data.
 */
public final class BinDataConvert {

	private BinDataConvert() {
	}

	/**
	 * The first len bytes of 16-bit little-endian PCM as samples (len / 2 of them).
	 */
	public static short[] FromByteArrToShortArr(byte[] data, int len) {
		int n = Math.min(len, data.length) / 2;
		short[] result = new short[n];
		for (int i = 0; i < n; i++) {
			result[i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
		}
		return result;
	}
}
