package com.renvifen.lib.view.doc.core.event;

/**
 * Listener for zoom changes.
 */
public interface ZoomListener {
    /**
     * Notifies that the zoom has changed.
     */
    void zoomChanged(float newZoom, float oldZoom);

    /**
     * Notifies the listener that zoom should be committed.
     */
    void commitZoom();

    /**
     * Carries no zoom values; dispatching only asks each listener to commit whatever zoom it
     * currently holds.
     */
    class CommitZoomEvent extends SafeEvent<ZoomListener> {

        @Override
        public void dispatchSafely(final ZoomListener listener) {
            listener.commitZoom();
        }
    }
}
