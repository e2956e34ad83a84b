package com.renvifen.lib.view.doc.core.event;

/**
 * Told when the page shown changes.
 */
public interface CurrentPageListener {
    void currentPageChanged(int pageIndex);

    /** Carries the new page index to each CurrentPageListener. */
    class CurrentPageChangedEvent extends SafeEvent<CurrentPageListener> {
        private final int pageIndex;

        public CurrentPageChangedEvent(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void dispatchSafely(CurrentPageListener listener) {
            listener.currentPageChanged(pageIndex);
        }
    }
}
