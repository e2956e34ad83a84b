package com.renvifen.logic;

import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native task station. It gives each client and task a
 * handle.
 */
@Implements(LTaskStation.class)
public class ShadowLTaskStation {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static long ncreateClient(LTaskStation ls) {
        return TeacherConsole.newHandle();
    }

    @Implementation
    protected static long ncreateTask(int ntaskid,LTaskBase lbase) {
        return TeacherConsole.newHandle();
    }

    @Implementation
    protected static void ndestroyTask(long handle) {
    }

    @Implementation
    protected static void nSetCacheFolder(String szfolder) {
    }

    @Implementation
    protected static void ndestroy(long handle) {
    }

}
