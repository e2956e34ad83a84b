package com.renvifen.lib.view.doc.core.models;

import com.renvifen.lib.view.doc.core.event.CurrentPageListener;

/**
 * The index (from 0) of the page shown; listeners hear of each change.
 */
public class CurrentPageModel extends EventModel {
    private int currentPageIndex;

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        if (this.currentPageIndex != currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
            dispatch(new CurrentPageListener.CurrentPageChangedEvent(currentPageIndex));
        }
    }
}
