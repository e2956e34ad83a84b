package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskTranslate. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskTranslate.class)
public class ShadowLTaskTranslate {

    @Implementation
    protected void setScreenVideoRenderer(SurfaceView sur) {
        TeacherConsole.record("setScreenVideoRenderer", sur);
    }

    @Implementation
    protected void startVoice(boolean open) {
        TeacherConsole.record("startVoice", open);
    }

}
