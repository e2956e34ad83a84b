package com.renvifen.lib.view.doc.core.models;

import com.renvifen.lib.view.doc.core.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A model that hands its events to the listeners added to it; each event reaches only the
 * listeners of its type.
 */
public abstract class EventModel {
    private final List<Object> listeners = new ArrayList<Object>();

    public void addEventListener(Object listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    protected void dispatch(Event<?> event) {
        for (Object listener : new ArrayList<Object>(listeners)) {
            event.dispatchOn(listener);
        }
    }
}
