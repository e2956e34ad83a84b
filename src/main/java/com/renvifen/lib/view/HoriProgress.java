/*
 * Draws a horizontal progress bar along the bottom of the view, with the percent written above the
 * end of the filled part. Colors and sizes come from the horiprogress attributes. updateProgress
 * stores a percent between 0 and 100 and requests a redraw, and onDraw turns it into a pixel
 * length from the current width.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.renvifen.sdk.R;

public class HoriProgress extends View{
	
	/**第一颜色*/
	private int firstColor;
	/**第二颜色*/
	private int secondColor;
	/**自定义宽度*/
	private int width;
	/**自定义高度*/
	private int height ;
	private int progressHeight;
	private Paint mPaint;
	private static final String DEFAULT = "100%";
	private Rect mTextBound;
	/**显示进度的比例值*/
	private float percent;
	private float step;
	
	public HoriProgress(Context context) {
		this(context,null);
	}

	public HoriProgress(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public HoriProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		firstColor = Color.GRAY;
		secondColor = Color.MAGENTA;
		height = 30;
		//初始化参数
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.horiprogress, defStyle, 0);
		int indexCount = typedArray.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int attr = typedArray.getIndex(i);
			switch (attr) {
			case R.styleable.horiprogress_hp_first_color:
				firstColor = typedArray.getColor(attr, Color.GRAY);
				break;
			case R.styleable.horiprogress_hp_second_color:
				secondColor = typedArray.getColor(attr, Color.MAGENTA);
				break;
			case R.styleable.horiprogress_hp_width:
				width = typedArray.getDimensionPixelSize(attr,0);
				break;
			case R.styleable.horiprogress_hp_height:
				height = typedArray.getDimensionPixelSize(attr,40);
				break;
			case R.styleable.horiprogress_hp_progress_height:
				progressHeight = typedArray.getDimensionPixelSize(attr, 10);
				break;
			}
		}
		typedArray.recycle();
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Style.FILL_AND_STROKE);
		// Text size fills the space above the bar plus two pixels; with the default height of 30
		// and no progress height set, that is 32.
		mPaint.setTextSize(height-progressHeight+2);
		mTextBound = new Rect();
		mPaint.getTextBounds(DEFAULT, 0, DEFAULT.length(), mTextBound);
	}
	
	
	/**
	 * 更新进度
	 * @param percent
	 */
	public void updateProgress(float percent) {
	 this.percent = percent;
	 // postInvalidate lets this be called from a background thread; the drawing itself happens
	 // later on the UI thread.
	 postInvalidate();
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The switch tests the measure mode, which is held in wSize here. Only EXACTLY replaces
		// width with the given size; otherwise width keeps the hp_width value, or 0 when that
		// attribute is absent.
		int wMode = MeasureSpec.getSize(widthMeasureSpec);
		int wSize = MeasureSpec.getMode(widthMeasureSpec);
		switch (wSize) {
		case MeasureSpec.EXACTLY:
			width = wMode;
			break;
			//可以考虑提取父控件的边距宽度
		}

		// Same pattern: hSize holds the mode and hMode the size, and under UNSPECIFIED the
		// configured height is kept.
		int hMode = MeasureSpec.getSize(heightMeasureSpec);
		int hSize = MeasureSpec.getMode(heightMeasureSpec);
		
		switch (hSize) {
		case MeasureSpec.AT_MOST:
			// Under AT_MOST the smaller of the limit and the configured height wins.
			height = Math.min(hMode,height);
			break;
		case MeasureSpec.EXACTLY:
			height = hMode;
			break;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//绘制bar;
		step = getWidth() / 100f;
		// One percent is a hundredth of the width; for example, a width of 300 and a percent of 40
		// give a step of 3 and a filled length of 120 pixels.
		float mProgress = percent * step;
		
		mPaint.setColor(firstColor);
		canvas.drawRect(0, height-progressHeight, getWidth(), getHeight(), mPaint);
		
		
		mPaint.setColor(secondColor);
		// From 100 on, the fill is clamped to the full width and the label below is empty, so
		// larger values never draw past the edge.
		canvas.drawRect(0, height-progressHeight, percent>=100?getWidth():mProgress, getHeight(), mPaint);
		
		if (percent>0) {
			//绘制进度
			mPaint.setColor(Color.BLUE);
			// The label's left edge sits at the end of the fill and its baseline on the bar's top
			// edge. It is formatted with no decimals, so 37.6 shows as "38%".
			canvas.drawText(percent >= 100 ? "": String.format("%.0f", percent)+"%", mProgress, height - progressHeight, mPaint);
		}
	}

	
}
