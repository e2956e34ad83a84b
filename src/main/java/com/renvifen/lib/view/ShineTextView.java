/*
 * Sweeps a horizontal linear gradient shader across the text of a TextView. The gradient is built
 * the first time a positive measured width is seen, in onSizeChanged or setGradientColor. It spans
 * from -width to 0 and uses the supplied colours and positions, or a default three-stop fade when
 * either is null. Each onDraw shifts it right by a tenth of the width and schedules another draw
 * after 50 ms.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * ShineTextView
 */
public class ShineTextView extends TextView
{
	private Paint mPaint;
	private LinearGradient linearGradient;
	private Matrix gradMatrix;
	private int mViewWidth = 0;
	private int mTranslate = 0;
	private boolean mAnimationting = true;
   
	private int[] colors;
	private float[] positions;
	
	public ShineTextView(Context context)
	{
		super(context);
	}

	public ShineTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ShineTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public ShineTextView(Context context,int[] colors,float[] positions)
	{
		super(context);
		this.colors = colors;
		this.positions = positions;
	}

	public void setGradientColor(Context context ,int[] colors,float[] positions) {
		this.colors = colors;
		this.positions = positions;
		// New colours take effect only while no gradient has been built yet. Once mViewWidth is
		// set, this call only triggers a redraw.
		if (mViewWidth == 0) {
			mViewWidth = getMeasuredWidth();
			if (mViewWidth > 0) {
				mPaint = getPaint();
				if(colors != null && positions != null)
				   linearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, colors, positions,Shader.TileMode.CLAMP);
				else
					linearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, new int[] {
							0xFF005078, 0x33005078, 0xFF005078},new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
				mPaint.setShader(linearGradient);
				gradMatrix = new Matrix();
			}
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if (mViewWidth == 0)
		{
			mViewWidth = getMeasuredWidth();
			if (mViewWidth > 0)
			{
				mPaint = getPaint();
				if(colors != null && positions != null)
				   linearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, colors, positions,Shader.TileMode.CLAMP);
				else
					linearGradient = new LinearGradient(-mViewWidth, 0, 0, 0, new int[] {
							0xFF005078, 0x33005078, 0xFF005078},new float[] {0, 0.5f, 1}, Shader.TileMode.CLAMP);
				mPaint.setShader(linearGradient);
				gradMatrix = new Matrix();
			}
		}
	}

	@Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        if (mAnimationting && gradMatrix != null)
        {
            // With a width of 200, the offset steps by 20. It reaches 420 after passing 400, then
            // wraps to -200 and restarts the sweep from the left.
            mTranslate += mViewWidth / 10;
            if (mTranslate > 2 * mViewWidth)
            {
                mTranslate = -mViewWidth;
            }
            gradMatrix.setTranslate(mTranslate, 0);
            linearGradient.setLocalMatrix(gradMatrix);
            // Reposting from onDraw keeps the animation running for as long as the view keeps
            // drawing.
            postInvalidateDelayed(50);
        }
    }
}
