/*
 * Carries one integer task id in a public, mutable field.
 */
package com.valdetra.studentclient.events;

public class CommanTaskEvent{

    public int TaskId ;

    public CommanTaskEvent(int taskId) {
        TaskId = taskId;
    }
}
