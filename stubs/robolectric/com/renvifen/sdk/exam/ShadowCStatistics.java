package com.renvifen.sdk.exam;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the exam engine's wrong-answer statistics (CStatistics). The app only starts it;
 * no job asks it for questions, so it keeps none.
 */
@Implements(CStatistics.class)
public class ShadowCStatistics {

    @Implementation
    protected boolean Init() {
        return true;
    }
}
