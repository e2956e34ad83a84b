/*
 * Shared base for the task wrappers: a non-zero mjnihandle marks a task as bound to native state,
 * and isValid and isInvalid test only that value.
 */
package com.renvifen.logic;

/**
 * 业务基类
 */
public class LTaskBase {

    protected long mjnihandle = 0;

    long taskGetJni() {
        return mjnihandle;
    }

    boolean isValid() {
        return (mjnihandle != 0);
    }

    boolean isInvalid() {
        return !isValid();
    }

    public Object getListener() {
        return null;
    }
}
