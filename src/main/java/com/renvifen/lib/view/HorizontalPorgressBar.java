package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar (file transfer, record time) with an optional text drawn in its middle.
 */
public class HorizontalPorgressBar extends ProgressBar {
	private String text;
	private Paint mPaint;
	private Rect mTextBound = new Rect();


	public HorizontalPorgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}

	public HorizontalPorgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(getResources().getDisplayMetrics().scaledDensity * 14);
	}

	/** Shows progress out of getMax(). */
	public synchronized void refreshProgress(int progress) {
		setProgress(progress);
	}

	/** The text drawn over the bar; null draws none. */
	public synchronized void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null) {
			mPaint.getTextBounds(text, 0, text.length(), mTextBound);
			float x = (getWidth() - mTextBound.width()) / 2f;
			float y = (getHeight() + mTextBound.height()) / 2f;
			canvas.drawText(text, x, y, mPaint);
		}
	}
}
