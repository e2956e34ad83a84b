package com.renvifen.lib.view.doc.core.event;

/**
 * Told how many page decodes are running.
 */
public interface DecodingProgressListener {
    void decodingProgressChanged(int currentlyDecoding);

    /** Carries the number of running decodes to each DecodingProgressListener. */
    class DecodingProgressEvent extends SafeEvent<DecodingProgressListener> {
        private final int currentlyDecoding;

        public DecodingProgressEvent(int currentlyDecoding) {
            this.currentlyDecoding = currentlyDecoding;
        }

        @Override
        public void dispatchSafely(DecodingProgressListener listener) {
            listener.decodingProgressChanged(currentlyDecoding);
        }
    }
}
