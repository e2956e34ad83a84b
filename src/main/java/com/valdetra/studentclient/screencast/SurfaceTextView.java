/*
 * A SurfaceView that, once its surface exists, runs a background thread that redraws red "ONLY FOR
 * DEMO" text at the top-left about once a second. surfaceCreated() starts a new thread each time,
 * and surfaceDestroyed() clears canDraw so the loop ends; a null canvas from lockCanvas() also
 * ends it.
 */
package com.valdetra.studentclient.screencast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SurfaceTextView extends SurfaceView implements SurfaceHolder.Callback {

    private Thread mDrawThread;

    /**
     * Loop flag shared by the surface callbacks and the draw thread; it is set back to true on
     * each surfaceCreated(), so a recreated surface gets a running thread again.
     */
    private boolean canDraw = true;

    public SurfaceTextView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public SurfaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public SurfaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public SurfaceTextView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(final SurfaceHolder holder) {
        canDraw = true;
        mDrawThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (canDraw) {
                    Canvas mCanvas = getHolder().lockCanvas();
                    if (mCanvas == null) {
                        break;
                    }
                    mCanvas.drawColor(Color.TRANSPARENT);
                    Paint mPaint = new Paint();
                    mPaint.setColor(Color.RED);
                    mPaint.setTextSize(20);
                    // Because ascent is negative, using -ascent as the baseline puts the top of
                    // the text at y 0 instead of above the visible area.
                    mCanvas.drawText("ONLY FOR DEMO", 0, -mPaint.ascent(), mPaint);
                    getHolder().unlockCanvasAndPost(mCanvas);
                    // Frames are drawn once per second, and the flag is checked only between
                    // frames.
                    SystemClock.sleep(1000);
                }

            }
        });
        mDrawThread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        canDraw = false;
    }
}
