package com.renvifen.lib.view.doc.core.models;

import com.renvifen.lib.view.doc.core.event.DecodingProgressListener;

/**
 * Counts the page decodes that are running; listeners hear of each change.
 */
public class DecodingProgressModel extends EventModel {
    private int currentlyDecoding;

    public void increase() {
        currentlyDecoding++;
        dispatch(new DecodingProgressListener.DecodingProgressEvent(currentlyDecoding));
    }

    public void decrease() {
        currentlyDecoding--;
        dispatch(new DecodingProgressListener.DecodingProgressEvent(currentlyDecoding));
    }
}
