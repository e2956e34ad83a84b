/*
 * Event contract: an event delivers itself to any listener object given.
 */
package com.renvifen.lib.view.doc.core.event;

public interface Event<T> {
    void dispatchOn(Object listener);
}
