/*
 * Shows a picture for an image-labelling question and draws each option's label at that option's
 * position on it. setData stores the bitmap and the question. After layout, a posted task shrinks
 * the bitmap to the view width, or centres it horizontally when it fits. onMeasure sizes the view
 * to the bitmap, and onDraw paints the bitmap at its horizontal offset before the labels.
 */
package com.renvifen.studentclient.exam.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.exam.CObj;
import com.renvifen.sdk.exam.COption;

import java.util.Vector;

/**
 * 图片标注
 */
public class CustomImageSelectView extends ImageView {
	/**
	 * May be replaced by a scaled copy once the view width is known, and both measuring and
	 * drawing use the current one.
	 */
	private Bitmap mBitmap;
	private CObj cObj;
	private Rect mRect = new Rect();
	/**
	 * Horizontal offset that centres a narrower bitmap; it stays 0 when the bitmap was scaled.
	 */
	int bgLeft = 0;
	
	private Paint mPaint = new Paint();
	
	public CustomImageSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mPaint.setAntiAlias(true);
		mRect = new Rect();
	}
	
	public CustomImageSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomImageSelectView(Context context) {
		this(context, null);
	}
	
	public void setData(CObj cObj, Bitmap bitmap){
		
		mBitmap = bitmap;
		// The bitmap is stored even when cObj is null, but then no scaling or relayout is
		// scheduled.
		if (cObj == null) return;
		this.cObj = cObj;
		
		if(mBitmap != null){
			// 图片宽于控件时按比例缩小，否则水平居中
			post(new Runnable() {
				@Override
				public void run() {
					// Posted so that getWidth is the laid-out width. For example, 1000 px in a 500
					// px view gives sx 0.5 and a 500 px copy with bgLeft 0; 300 px in a 500 px
					// view gives bgLeft 100.
					int newWidth = mBitmap.getWidth();
					if(mBitmap.getWidth()> getWidth()){
						newWidth = getWidth();
						bgLeft = 0;
						Matrix matrix = new Matrix();
						float sx = (float)newWidth/mBitmap.getWidth();
						matrix.postScale(sx, sx);
						mBitmap = Bitmap.createBitmap(mBitmap,0,0,mBitmap.getWidth(),mBitmap.getHeight(),matrix,true);
						requestLayout();
						postInvalidate();
					}else{
						bgLeft = (getWidth() - newWidth)/2;
					}
				}
			});
			// Padding is cleared so the bitmap starts at the view's own top-left corner.
			setPadding(0, 0, 0, 0);
			requestLayout();
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wmode = MeasureSpec.getMode(widthMeasureSpec);
		int widSpec = MeasureSpec.getSize(widthMeasureSpec);
		int width = 0;
		switch (wmode) {
		// Wraps to the bitmap size plus padding, capped at the available width, or 0 when there is no bitmap.
		case MeasureSpec.AT_MOST:
			if(mBitmap != null){
				width = getPaddingLeft() + getPaddingRight()+ mBitmap.getWidth();
				width = Math.min(width, widSpec);
			}
			break;
		case MeasureSpec.EXACTLY:
			width = widSpec;
			break;
		default:
			width = widthMeasureSpec;
			break;
		}
		
		int hmode = MeasureSpec.getMode(heightMeasureSpec);
		int hSpec = MeasureSpec.getSize(heightMeasureSpec);
		int height = 0;
		switch (hmode) 
		{
		// The wrap height is the bitmap height plus padding; unlike the width, it is not limited
		// by the spec size.
		case MeasureSpec.AT_MOST:
			if(mBitmap != null){
				height = getPaddingTop() + getPaddingBottom() + mBitmap.getHeight();
			}
			break;
		case MeasureSpec.EXACTLY:
			height = hSpec;
			break;
		default:
			height = heightMeasureSpec;
			break;
		}
		setMeasuredDimension(width, height);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if(mBitmap != null)
			canvas.drawBitmap(mBitmap, bgLeft, 0,mPaint);
		
		// 在图片上按相对坐标绘制各选项的字母
		if(cObj != null && mBitmap != null){
			Vector<COption> positions = cObj.getM_verOption();
			if(positions != null){	
				int size = positions.size();
				for(int i=0;i<size;i++){
					COption temp = positions.get(i);
					float x = (float) temp.getM_fx();
					float y = (float) temp.getM_fy();
					mPaint.setColor(Color.RED);
					mPaint.setTextSize(30f);
					mPaint.setTypeface(Typeface.DEFAULT_BOLD);
					// Option coordinates are fractions of the bitmap size. For example, fx 0.25 on
					// a 400 px bitmap with bgLeft 50 draws at x 150, and fy sets the text
					// baseline.
					canvas.drawText(HelperUtils.getCharacter(i), mBitmap.getWidth()*x+bgLeft,mBitmap.getHeight()*y,mPaint);
					mPaint.getTextBounds(HelperUtils.getCharacter(i),0,HelperUtils.getCharacter(i).length(),mRect);
				}
			}
		}		
	}
		
	
}
