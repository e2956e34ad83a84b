package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskScreenShow. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskScreenShow.class)
public class ShadowLTaskScreenShow {

    @Implementation
    protected void setScreenVideoRenderer(SurfaceView sur) {
        TeacherConsole.record("setScreenVideoRenderer", sur);
    }

    @Implementation
    protected boolean nSetScreenResolution(int width,int height) {
        TeacherConsole.record("nSetScreenResolution", width, height);
        return true;
    }

}
