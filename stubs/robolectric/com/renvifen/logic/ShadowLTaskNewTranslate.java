package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskNewTranslate. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskNewTranslate.class)
public class ShadowLTaskNewTranslate {

    @Implementation
    protected void startVoice(boolean bStart,int nType) {
        TeacherConsole.record("startVoice", bStart, nType);
    }

    @Implementation
    protected void setScreenVideoRenderer(SurfaceView surfaceView) {
        TeacherConsole.record("setScreenVideoRenderer", surfaceView);
    }

}
