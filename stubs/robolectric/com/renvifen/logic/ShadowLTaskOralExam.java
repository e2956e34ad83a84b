package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskOralExam. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskOralExam.class)
public class ShadowLTaskOralExam {

    @Implementation
    protected void sendVoiceResult(boolean bStart) {
        TeacherConsole.record("sendVoiceResult", bStart);
    }

    @Implementation
    protected void sendHelpRequest() {
        TeacherConsole.record("sendHelpRequest");
    }

    @Implementation
    protected void doRegister() {
        TeacherConsole.record("doRegister");
    }

    @Implementation
    protected void sendTestFinish() {
        TeacherConsole.record("sendTestFinish");
    }

    @Implementation
    protected boolean verifyStudentNo(final String szNumber) {
        TeacherConsole.record("verifyStudentNo", szNumber);
        // An empty classroom has no roster, so no student number is known.
        return false;
    }

    @Implementation
    protected void requestNoInfo(final String szNumber) {
        TeacherConsole.record("requestNoInfo", szNumber);
    }

    @Implementation
    protected void finishRegister(final String szName) {
        TeacherConsole.record("finishRegister", szName);
    }

    @Implementation
    protected void screenSetVideoRenderer(SurfaceView surfaceView) {
        TeacherConsole.record("screenSetVideoRenderer", surfaceView);
    }

}
