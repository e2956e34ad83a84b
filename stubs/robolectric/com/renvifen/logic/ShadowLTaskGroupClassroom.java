package com.renvifen.logic;

import java.util.ArrayList;
import com.renvifen.sdk.TeacherConsole;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskGroupClassroom. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskGroupClassroom.class)
public class ShadowLTaskGroupClassroom {

    @Implementation
    protected int onGroupId() {
        TeacherConsole.record("onGroupId");
        return 0;
    }

    @Implementation
    protected String onGetMemberName(final String szmemberid) {
        return "";
    }

    @Implementation
    protected String onGetGroupName() {
        return "";
    }

    @Implementation
    protected List<String> onGetAllMembers(int Id) {
        return new ArrayList<String>();
    }

    @Implementation
    protected void sendTextMixingMessage(int nMessageType,byte[] bytemsg) {
        TeacherConsole.record("sendTextMixingMessage", nMessageType, bytemsg);
    }

    @Implementation
    protected void startSpeaking(int nGid,boolean bStart,boolean bColloquially) {
        TeacherConsole.record("startSpeaking", nGid, bStart, bColloquially);
    }

}
