package com.renvifen.logic;

import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskReview. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskReview.class)
public class ShadowLTaskReview {

    @Implementation
    protected void startVoteAnswer(int mQuestionType,int mSubQuestionType,String mFileName,int mItemIds) {
        TeacherConsole.record("startVoteAnswer", mQuestionType, mSubQuestionType, mFileName, mItemIds);
    }

    @Implementation
    protected void startPopularSel(int vid,String szid) {
        TeacherConsole.record("startPopularSel", vid, szid);
    }

    @Implementation
    protected void startGroupSel(int gid,int gnum) {
        TeacherConsole.record("startGroupSel", gid, gnum);
    }

    @Implementation
    protected void startRob() {
        TeacherConsole.record("startRob");
    }

    @Implementation
    protected void sendFillResult(int mType,int mItemCount,String mFileName) {
        TeacherConsole.record("sendFillResult", mType, mItemCount, mFileName);
    }

    @Implementation
    protected void sendDanmu(int type,String info) {
        TeacherConsole.record("sendDanmu", type, info);
    }

}
