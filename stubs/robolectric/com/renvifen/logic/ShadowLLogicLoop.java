package com.renvifen.logic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native logic that LLogicLoop's timers drive. The
 * console keeps no timed work, so a timer that fires does nothing.
 */
@Implements(LLogicLoop.class)
public class ShadowLLogicLoop {

    @Implementation
    protected void nOnTimer(int nMenuId, int Id) {
    }

}
