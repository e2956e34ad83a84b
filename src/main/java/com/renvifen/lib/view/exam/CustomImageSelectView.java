/*
 * Image view that draws one bitmap and overlays a red bold label for each option of a question at
 * that option's position. Positions are fractions of the bitmap's width and height. setData stores
 * the bitmap and question, then posts a task that runs once the view has a width. That task either
 * shrinks the bitmap to the view width or centers it through bgLeft. onMeasure wraps the current
 * bitmap, so the view re-lays out after scaling.
 */
package com.renvifen.lib.view.exam;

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

public class CustomImageSelectView extends ImageView {
    private Bitmap mBitmap;
    private Paint mPaint;
    private Rect mRect = new Rect();
    private CObj cObj;
    /**
     * Horizontal offset shared by the bitmap and every label: 0 when the bitmap fills the width,
     * otherwise half the spare width.
     */
    int bgLeft = 0;

    public CustomImageSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mRect = new Rect();
    }

    public CustomImageSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImageSelectView(Context context) {
        this(context, null);
    }

    /**
     * The bitmap is stored even when cObj is null, but the layout and scaling steps run only when
     * both are non-null; a null cObj keeps the previous question.
     */
    public void setData(CObj cObj, Bitmap bg) {
        mBitmap = bg;
        if (cObj != null) {
            this.cObj = cObj;

            if (mBitmap != null) {
                // Scale the bitmap down to the view width once it is laid out, otherwise center it
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Example with a view 600 wide: a 1200-wide bitmap gives dx 0.5 and a
                        // 600-wide copy with bgLeft 0; a 400-wide bitmap stays unscaled with
                        // bgLeft (600-400)/2 = 100.
                        int newWidth = mBitmap.getWidth();
                        if (mBitmap.getWidth() > getWidth()) {
                            newWidth = getWidth();
                            bgLeft = 0;
                            Matrix matrix = new Matrix();
                            final float dx = (float) newWidth / mBitmap.getWidth();
                            matrix.postScale(dx, dx);
                            // Replaces mBitmap with the scaled copy, so measuring and label
                            // placement use the new size; requestLayout lets the height shrink
                            // with it.
                            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
                                    mBitmap.getHeight(), matrix, true);
                            requestLayout();
                            postInvalidate();
                        } else {
                            bgLeft = (getWidth() - newWidth) / 2;
                        }
                    }
                });

                // Clearing padding keeps the measured size equal to the bitmap size, so bgLeft and
                // the label offsets line up with the drawn image.
                setPadding(0, 0, 0, 0);
                requestLayout();
                postInvalidate();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int widSpec = MeasureSpec.getSize(widthMeasureSpec);

        // AT_MOST wraps the bitmap plus padding, capped at the available width, or 0 before a
        // bitmap is set. EXACTLY takes the size from the spec.
        switch (wmode) {
            case MeasureSpec.AT_MOST:
                if (mBitmap != null)
                    width = Math.min(getPaddingLeft() + getPaddingRight() + mBitmap.getWidth(), widSpec);
                else
                    width = 0;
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

        switch (hmode) {
            case MeasureSpec.AT_MOST:
                // Unlike the width, the wrapped height is not capped at the spec size.
                if (mBitmap != null)
                    height = getPaddingTop() + getPaddingBottom() + mBitmap.getHeight();
                else
                    height = 0;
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, bgLeft, 0, mPaint);
        }

        // Labels need both a question and a bitmap. Example: for a 600x400 bitmap, bgLeft 0, and
        // an option with fx 0.25 and fy 0.5, the label is drawn with its baseline starting at
        // (150, 200).
        if (cObj != null && mBitmap != null) {
            Vector<COption> positions = cObj.getM_verOption();
            if (positions != null) {
                int size = positions.size();
                for (int i = 0; i < size; i++) {
                    COption temp = positions.get(i);
                    float x = (float) temp.getM_fx();
                    float y = (float) temp.getM_fy();

                    mPaint.setColor(Color.RED);
                    mPaint.setTextSize(30);
                    mPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    // The label is HelperUtils.getCharacter of the option index, so labels follow
                    // option order.
                    canvas.drawText(HelperUtils.getCharacter(i),
                            (mBitmap.getWidth() * x + bgLeft), mBitmap.getHeight() * y, mPaint);

                    mPaint.getTextBounds(HelperUtils.getCharacter(i), 0, HelperUtils.getCharacter(i).length(), mRect);
                }
            }
        }
    }
}
