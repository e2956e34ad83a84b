package com.renvifen.lib.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the tablet's display behind the wave view's surface. Robolectric's SurfaceView has
 * no surface, so the view's own draw thread, which follows playback through the sentences, would
 * never run. Here, as on a device, the surface is created once the view is laid out with a size
 * (surfaceCreated, surfaceChanged), changes with its size, and is destroyed when the view leaves
 * the window; a locked canvas draws on a bitmap of the surface's size, and each posted frame waits
 * for the display's next refresh (60 Hz, in real time). The view's thread paces itself with
 * SystemClock.sleep, which Robolectric's clock takes as time passed at once: while the view shows,
 * the device's clock also moves on with its frames.
 */
@Implements(MultiWaveView.class)
public class ShadowMultiWaveView extends ShadowSurfaceView {

    private static final long REFRESH_MS = 16;

    @RealObject
    private View view;
    private final DisplaySurface surface = new DisplaySurface();

    private final ViewTreeObserver.OnGlobalLayoutListener layout = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            surface.resize(view.getWidth(), view.getHeight());
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return surface;
    }

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        view.getViewTreeObserver().addOnGlobalLayoutListener(layout);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layout);
                surface.resize(0, 0);
            }
        });
    }

    private static final class DisplaySurface extends FakeSurfaceHolder {
        private Bitmap bitmap;
        private long lastFrame;

        /** Creates, changes or (at size 0) destroys the surface, telling the callbacks. */
        void resize(int width, int height) {
            Bitmap old = bitmap;
            if (old != null && old.getWidth() == width && old.getHeight() == height) {
                return;
            }
            if (width <= 0 || height <= 0) {
                bitmap = null;
                if (old != null) {
                    for (SurfaceHolder.Callback c : getCallbacks()) {
                        c.surfaceDestroyed(this);
                    }
                }
                return;
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (SurfaceHolder.Callback c : getCallbacks()) {
                if (old == null) {
                    c.surfaceCreated(this);
                }
                c.surfaceChanged(this, getRequestedFormat(), width, height);
            }
        }

        @Override
        public Canvas lockCanvas() {
            Bitmap b = bitmap;
            return b == null ? null : new Canvas(b);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        /**
         * A run that follows in this host starts the device's clock again: a screen left over from
         * an ended run is no longer shown, and its drawing waits until its surface is destroyed.
         */
        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            long now = SystemClock.uptimeMillis();
            try {
                Thread.sleep(now < lastFrame ? Long.MAX_VALUE : REFRESH_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lastFrame = now;
        }

        @Override
        public Rect getSurfaceFrame() {
            Bitmap b = bitmap;
            return b == null ? new Rect() : new Rect(0, 0, b.getWidth(), b.getHeight());
        }
    }
}
