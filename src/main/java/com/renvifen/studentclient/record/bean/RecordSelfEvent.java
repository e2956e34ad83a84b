/*
 * Wraps one RecordSelfStateEnum value. The constructor does not check it, so it can be null.
 */
package com.renvifen.studentclient.record.bean;

public class RecordSelfEvent {
     private RecordSelfStateEnum stateEnum;

    public RecordSelfEvent(RecordSelfStateEnum stateEnum) {
        this.stateEnum = stateEnum;
    }

    public RecordSelfStateEnum getStateEnum() {
        return stateEnum;
    }

    public void setStateEnum(RecordSelfStateEnum stateEnum) {
        this.stateEnum = stateEnum;
    }
}
