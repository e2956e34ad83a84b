package com.renvifen.screen.receiver;

/**
 * Reads one pixel of the remote screen's pixel format and gives its colour as 0xRRGGBB.
 */
public class ColorDecoder {

	public final int bytesPerPixel;
	private final PixelFormat pixelFormat;

	public ColorDecoder(PixelFormat pixelFormat) {
		this.pixelFormat = pixelFormat;
		this.bytesPerPixel = (pixelFormat.bitsPerPixel & 0xFF) / 8;
	}

	public int getColor(byte[] data, int offset) {
		long pixel = 0;
		for (int i = 0; i < bytesPerPixel; i++) {
			int b = data[offset + i] & 0xFF;
			if (pixelFormat.bigEndianFlag != 0) {
				pixel = (pixel << 8) | b;
			} else {
				pixel |= ((long) b) << (8 * i);
			}
		}
		int r = component(pixel, pixelFormat.redShift, pixelFormat.redMax);
		int g = component(pixel, pixelFormat.greenShift, pixelFormat.greenMax);
		int b = component(pixel, pixelFormat.blueShift, pixelFormat.blueMax);
		return (r << 16) | (g << 8) | b;
	}

	/** One colour component, scaled from 0..max to 0..255. */
	private static int component(long pixel, byte shift, short max) {
		int m = max & 0xFFFF;
		if (m == 0) {
			return 0;
		}
		int v = (int) ((pixel >> (shift & 0xFF)) & m);
		return v * 255 / m;
	}
}
