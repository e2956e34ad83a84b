package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskGroupTalking. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskGroupTalking.class)
public class ShadowLTaskGroupTalking {

    @Implementation
    protected boolean nSendTextMessage(final String szTxt) {
        TeacherConsole.record("nSendTextMessage", szTxt);
        return true;
    }

    @Implementation
    protected boolean nSendTextMessage2(byte[] bytemsg) {
        TeacherConsole.record("nSendTextMessage2", bytemsg);
        return true;
    }

    @Implementation
    protected boolean nStartBroadcast() {
        TeacherConsole.record("nStartBroadcast");
        return true;
    }

    @Implementation
    protected boolean nStopBroadcast() {
        TeacherConsole.record("nStopBroadcast");
        return true;
    }

    @Implementation
    protected boolean nSetScreenResolution(int picwid,int pichei) {
        TeacherConsole.record("nSetScreenResolution", picwid, pichei);
        return true;
    }

    @Implementation
    protected void screenSetVideoRenderer(SurfaceView view) {
        TeacherConsole.record("screenSetVideoRenderer", view);
    }

    @Implementation
    protected boolean onCommitFile(long fsize,final String szmems) {
        TeacherConsole.record("onCommitFile", fsize, szmems);
        return true;
    }

    @Implementation
    protected List<String> nGetAllMembers() {
        return new ArrayList<String>();
    }

    @Implementation
    protected String nGetTeacherId() {
        return "";
    }

    @Implementation
    protected String nGetMemberName(final String szMid) {
        return "";
    }

    @Implementation
    protected String nGetMemberRole(final String szMid) {
        return "";
    }

    @Implementation
    protected String nGetMemberAddrIp(final String szMid) {
        return "";
    }

    @Implementation
    protected int nGetMemberAddrPort(final String szMid) {
        return 0;
    }

    @Implementation
    protected boolean nIsInVoice() {
        return false;
    }

    @Implementation
    protected String nGetGroupName() {
        return "";
    }

}
