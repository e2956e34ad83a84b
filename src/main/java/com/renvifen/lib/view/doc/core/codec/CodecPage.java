/*
 * One page of a document: its size, a bitmap render of a slice of it, checks on decode state, and
 * release.
 */
package com.renvifen.lib.view.doc.core.codec;

import android.graphics.Bitmap;
import android.graphics.RectF;

public abstract interface CodecPage
{
	public abstract Bitmap renderBitmap(int width, int height, RectF pageSliceBounds);

	public abstract int getWidth();

	public abstract int getHeight();
	
	public abstract boolean isDecoding();

	public abstract void waitForDecode();

	public abstract void recycle();
}
