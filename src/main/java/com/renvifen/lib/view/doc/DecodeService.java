/*
 * Contract for a page decoder: it opens a file, reports page count and sizes, and renders page
 * regions at a given zoom into bitmaps delivered through DecodeCallback. The key passed to
 * decodePage lets stopDecoding cancel that request.
 */
package com.renvifen.lib.view.doc;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

public interface DecodeService
{
	public interface DecodeCallback
	{
		void decodeComplete(Bitmap bitmap);
	}

	void setContainerView(View containerView);

	void open(String fileName);

	int getEffectivePagesWidth();

	int getEffectivePagesHeight();

	int getPageCount();

	void decodePage(Object decodeKey, int pageIndex, DecodeCallback decodeCallback, float zoom, RectF pageSliceBounds);

	void stopDecoding(Object decodeKey);

	public int getPageWidth(int pageIndex);

	public int getPageHeight(int pageIndex);

	public void recycle();
}
