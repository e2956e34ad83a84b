/*
 * Holds a process-wide voice open/closed flag; both accessors synchronize on the class.
 */
package com.valdetra.studentclient.newtongue;

public class VoiceState {

    private static boolean isOpen =false;

    public static synchronized void setOpenState(boolean mIsOpen){
        isOpen = mIsOpen;
    }

    public static synchronized boolean getState(){
        return isOpen;
    }
}
