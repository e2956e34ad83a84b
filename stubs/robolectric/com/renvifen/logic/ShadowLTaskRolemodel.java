package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskRolemodel. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskRolemodel.class)
public class ShadowLTaskRolemodel {

    @Implementation
    protected void setScreenVideoRenderer(SurfaceView sur) {
        TeacherConsole.record("setScreenVideoRenderer", sur);
    }

    @Implementation
    protected boolean isInStuDemo() {
        return false;
    }

    @Implementation
    protected void sendCamState(boolean bclose) {
        TeacherConsole.record("sendCamState", bclose);
    }

}
