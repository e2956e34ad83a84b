package com.renvifen.lib.view.doc.core.event;

/**
 * Receives requests to toggle the zoom controls.
 */
public interface BringUpZoomControlsListener {
    /**
     * Toggles the zoom controls.
     */
    void toggleZoomControls();
}
