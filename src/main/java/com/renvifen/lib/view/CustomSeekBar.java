/*
 * Each time a layout pass completes, rebuilds the SeekBar thumb as a bitmap as tall as the bar.
 * The listener registered in the constructor stays attached, so this runs on every layout pass.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;

import com.renvifen.sdk.R;

public class CustomSeekBar extends SeekBar implements
        ViewTreeObserver.OnGlobalLayoutListener {

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomSeekBar(Context context) {
        this(context, null);
    }

    // 当高度确定的时候,修改图片高度
    @Override
    public void onGlobalLayout() {
        // Before measurement the height is 0, and Bitmap.createBitmap rejects a zero height.
        if (this.getMeasuredHeight() <= 0) {
            return;
        }
        // The thumb is 20 px wide: a 10 px thumb_color strip on the left half, then seek_thumb_bg
        // centred over it. With bar height 40 and a 12 by 12 image, the image lands at (4, 14).
        Bitmap thubm = Bitmap.createBitmap(20, this.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(thubm);
        Paint mPaint = new Paint();
        mPaint.setColor(getResources().getColor(R.color.thumb_color));
        mPaint.setAntiAlias(true);
        Bitmap thumbbg=BitmapFactory.decodeResource(getResources(),R.drawable.seek_thumb_bg);
        mCanvas.drawRect(0, 0, 10, this.getMeasuredHeight(), mPaint);
        // The background image offset is computed from the thumb bitmap's width and the bar's measured height.
        mCanvas.drawBitmap(thumbbg, (thubm.getWidth()-thumbbg.getWidth())/2, (this.getMeasuredHeight()-thumbbg.getHeight())/2, mPaint);

        setThumb(new BitmapDrawable(getResources(), thubm));
    }

}
