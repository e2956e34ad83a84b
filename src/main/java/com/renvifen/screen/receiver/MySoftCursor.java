package com.renvifen.screen.receiver;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * The remote mouse cursor, drawn by Image over the screen: its shape, hot spot and position in
 * remote screen coordinates.
 */
public class MySoftCursor {

	private Bitmap shape = null;
	private int hotX, hotY;
	private int x, y;

	/** pixels holds width*height ARGB values; (hotX, hotY) is the point that marks the position. */
	public synchronized void createCursor(int[] pixels, int hotX, int hotY, int width, int height) {
		if (shape != null) {
			shape.recycle();
		}
		shape = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		this.hotX = hotX;
		this.hotY = hotY;
	}

	public synchronized void updatePosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/** Draws the cursor on a canvas that already shows the remote screen scaled and moved. */
	synchronized void draw(Canvas canvas) {
		if (shape != null && !shape.isRecycled()) {
			canvas.drawBitmap(shape, x - hotX, y - hotY, null);
		}
	}

	synchronized void release() {
		if (shape != null) {
			shape.recycle();
			shape = null;
		}
	}
}
