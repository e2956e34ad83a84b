package com.renvifen.logic;

import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskVoteDesktop. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskVoteDesktop.class)
public class ShadowLTaskVoteDesktop {

    @Implementation
    protected void startVoteAnswer(int ntype,int ntime,String szanswer,int nresult) {
        TeacherConsole.record("startVoteAnswer", ntype, ntime, szanswer, nresult);
    }

    @Implementation
    protected void sendFillResult(int nid,int ntime,String szanswer) {
        TeacherConsole.record("sendFillResult", nid, ntime, szanswer);
    }

    @Implementation
    protected void startRob() {
        TeacherConsole.record("startRob");
    }

    @Implementation
    protected void startPopularSel(int vid,String szid) {
        TeacherConsole.record("startPopularSel", vid, szid);
    }

    @Implementation
    protected void startGroupSel(int gid,int gnum) {
        TeacherConsole.record("startGroupSel", gid, gnum);
    }

}
