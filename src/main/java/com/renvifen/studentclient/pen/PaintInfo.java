/*
 * Holds a stroke's Paint with its pen color and size, and clone copies the Paint with Paint's copy
 * constructor so the render snapshot does not share it.
 */
package com.renvifen.studentclient.pen;

import android.graphics.Paint;

public class PaintInfo implements Cloneable {
	private int mPenColor;
	private int mPenSize;
	private Paint mPaint;

	public int getmPenColor() {
		return mPenColor;
	}

	public void setmPenColor(int mPenColor) {
		this.mPenColor = mPenColor;
	}

	public int getmPenSize() {
		return mPenSize;
	}

	public void setmPenSize(int mPenSize) {
		this.mPenSize = mPenSize;
	}

	public Paint getmPaint() {
		return mPaint;
	}

	public void setmPaint(Paint mPaint) {
		this.mPaint = mPaint;
	}

	@Override
	public PaintInfo clone() {
		PaintInfo mPaintInfo = new PaintInfo();
		mPaintInfo.setmPenColor(this.getmPenColor());
		mPaintInfo.setmPenSize(this.getmPenSize());
		if (mPaint != null) {
			Paint mPaint1 = new Paint(mPaint);
			mPaintInfo.setmPaint(mPaint1);
		}
		return mPaintInfo;
	}
}
