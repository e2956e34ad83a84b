package com.renvifen.screen.receiver;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

/**
 * The teacher's screen at its own size. The rectangles of an update are decoded into it, and it
 * draws itself on the local surface in the chosen mode: scaled to the whole surface (the start),
 * unscaled from the top left, or moved and zoomed by hand. It tells its FlushCallBack when a
 * complete update or a copied rectangle is in.
 */
public class Image {

	private static final float ZOOM_STEP = 1.25f;
	private static final float ZOOM_MAX = 4f;
	private static final float ZOOM_MIN = 0.25f;

	private final int localWidth;
	private final int localHeight;
	private final int remoteWidth;
	private final int remoteHeight;
	private final float fullScaleX;
	private final float fullScaleY;

	private Bitmap bitmap;
	private Canvas bitmapCanvas;
	private final MySoftCursor mySoftCursor = new MySoftCursor();
	private FlushCallBack callBack = null;

	private boolean fullScreen = true;
	private float zoom = 1f;
	private int offsetX = 0;
	private int offsetY = 0;

	/** Rectangles of the current update that are in so far. */
	private int rectsDone = 0;

	public Image(int localWidth, int localHeight, int remoteWidth, int remoteHeight,
			Bitmap.Config config, float scaleX, float scaleY) {
		this.localWidth = localWidth;
		this.localHeight = localHeight;
		this.remoteWidth = remoteWidth;
		this.remoteHeight = remoteHeight;
		this.fullScaleX = scaleX;
		this.fullScaleY = scaleY;
		bitmap = Bitmap.createBitmap(remoteWidth, remoteHeight, config);
		bitmapCanvas = new Canvas(bitmap);
	}

	public void setCallBack(FlushCallBack callBack) {
		this.callBack = callBack;
	}

	public MySoftCursor getMySoftCursor() {
		return mySoftCursor;
	}

	/** A new update begins. */
	public synchronized void update() {
		rectsDone = 0;
	}

	/**
	 * One JPEG rectangle of update updateId, placed at (x, y); the last of its totalRects
	 * rectangles flushes the screen.
	 */
	public void tightDecode(int totalRects, int updateId, int x, int y, int width, int height,
			int len, byte[] data) {
		Bitmap rect = BitmapFactory.decodeByteArray(data, 0, len);
		boolean complete;
		synchronized (this) {
			if (bitmap == null) {
				return;
			}
			if (rect != null) {
				bitmapCanvas.drawBitmap(rect, null, new Rect(x, y, x + width, y + height), null);
				rect.recycle();
			}
			rectsDone++;
			complete = rectsDone >= totalRects;
		}
		if (complete) {
			flush();
		}
	}

	/** The rectangle at (x, y) is copied to (targetX, targetY). */
	public void copyRectDecoder(int x, int y, int width, int height, int decodeType, int targetX,
			int targetY) {
		synchronized (this) {
			if (bitmap == null || width <= 0 || height <= 0 || x < 0 || y < 0
					|| x + width > remoteWidth || y + height > remoteHeight) {
				return;
			}
			Bitmap part = Bitmap.createBitmap(bitmap, x, y, width, height);
			bitmapCanvas.drawBitmap(part, targetX, targetY, null);
			part.recycle();
		}
		flush();
	}

	public synchronized void draw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		canvas.drawColor(Color.BLACK);
		canvas.save();
		if (fullScreen) {
			canvas.scale(fullScaleX, fullScaleY);
		} else {
			canvas.translate(-offsetX, -offsetY);
			canvas.scale(zoom, zoom);
		}
		canvas.drawBitmap(bitmap, 0, 0, null);
		mySoftCursor.draw(canvas);
		canvas.restore();
	}

	public synchronized void fullscreenScale() {
		fullScreen = true;
	}

	/** Unscaled, from the top left. */
	public synchronized void noScaleTail() {
		fullScreen = false;
		zoom = 1f;
		offsetX = 0;
		offsetY = 0;
	}

	/** Unscaled, to be moved by hand with update(dx, dy). */
	public synchronized void manudMove() {
		noScaleTail();
	}

	public synchronized void zoomIn() {
		fullScreen = false;
		zoom = Math.min(ZOOM_MAX, zoom * ZOOM_STEP);
		clampOffset();
	}

	public synchronized void zoomOut() {
		fullScreen = false;
		zoom = Math.max(ZOOM_MIN, zoom / ZOOM_STEP);
		clampOffset();
	}

	/** Moves the shown part by (dx, dy) local pixels, within the screen's edges. */
	public synchronized void update(int dx, int dy) {
		if (fullScreen) {
			return;
		}
		offsetX += dx;
		offsetY += dy;
		clampOffset();
	}

	private void clampOffset() {
		int maxX = Math.max(0, (int) (remoteWidth * zoom) - localWidth);
		int maxY = Math.max(0, (int) (remoteHeight * zoom) - localHeight);
		offsetX = Math.max(0, Math.min(offsetX, maxX));
		offsetY = Math.max(0, Math.min(offsetY, maxY));
	}

	public synchronized void releaseAll() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
			bitmapCanvas = null;
		}
		mySoftCursor.release();
	}

	private void flush() {
		FlushCallBack cb = callBack;
		if (cb != null) {
			cb.flush();
		}
	}
}
