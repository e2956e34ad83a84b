/*
 * Takes touch events for zooming and exposes a settable flag named for resetting the last point
 * after zoom.
 */
package com.renvifen.lib.view.doc.core.multitouch;

import android.view.MotionEvent;

public interface MultiTouchZoom {

    boolean onTouchEvent(MotionEvent event);

    boolean isResetLastPointAfterZoom();

    void setResetLastPointAfterZoom(boolean resetLastPointAfterZoom);
}
