package com.renvifen.lib.view.doc.core.models;

import com.renvifen.lib.view.doc.core.event.SafeEvent;
import com.renvifen.lib.view.doc.core.event.ZoomListener;

/**
 * The zoom of a document, 1 for page width, kept between 1 and 4. A change is told to the
 * ZoomListeners at once; commit tells them to redraw at the zoom reached.
 */
public class ZoomModel extends EventModel {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;
    private float zoom = MIN_ZOOM;

    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
        if (this.zoom != zoom) {
            final float oldZoom = this.zoom;
            final float newZoom = zoom;
            this.zoom = zoom;
            dispatch(new SafeEvent<ZoomListener>() {
                @Override
                public void dispatchSafely(ZoomListener listener) {
                    listener.zoomChanged(newZoom, oldZoom);
                }
            });
        }
    }

    public void commit() {
        dispatch(new ZoomListener.CommitZoomEvent());
    }
}
