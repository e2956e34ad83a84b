package com.renvifen.lib.view.doc.core.event;

/**
 * Fired when the zoom controls should be toggled.
 */
public class BringUpZoomControlsEvent extends SafeEvent<BringUpZoomControlsListener> {

    /**
     * Each dispatch toggles, so firing this event twice leaves the controls as they were.
     */
    @Override
    public void dispatchSafely(final BringUpZoomControlsListener listener) {
        listener.toggleZoomControls();
    }
}
