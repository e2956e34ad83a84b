/*
 * Event object holding one string, stored unchanged in public field filtExts.
 */
package com.renvifen.bus.events;

public class DoFileFilterEvent {
    public String   filtExts;
    
    public DoFileFilterEvent(String exts) {
        filtExts = exts;
    }
}
