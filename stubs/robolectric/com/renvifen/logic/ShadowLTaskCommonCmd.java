package com.renvifen.logic;

import android.view.SurfaceView;
import com.renvifen.sdk.TeacherConsole;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console: the native side of task LTaskCommonCmd. Each send the app makes
 * through it is recorded in TeacherConsole; queries answer as an empty classroom would.
 */
@Implements(LTaskCommonCmd.class)
public class ShadowLTaskCommonCmd {

    @Implementation
    protected void sendStudentNameLogin(String szid, String szName, int nSex) {
        TeacherConsole.record("sendStudentNameLogin", szid, szName, nSex);
    }

    @Implementation
    protected void StartRecordEx(int nStyle,String szVideoPath,String szAudioPath) {
        TeacherConsole.record("StartRecordEx", nStyle, szVideoPath, szAudioPath);
    }

    @Implementation
    protected void mp3simpleMerge(String szSrc,String szDest,int nAudioType) {
        TeacherConsole.record("mp3simpleMerge", szSrc, szDest, nAudioType);
    }

    @Implementation
    protected void sendStudentPaintDraw(int nType,int nColor, int border, int x1, int y1, int z1) {
        TeacherConsole.record("sendStudentPaintDraw", nType, nColor, border, x1, y1, z1);
    }

    @Implementation
    protected void setVolcontrol(int nStream,int nLevel,int nCMD) {
        TeacherConsole.record("setVolcontrol", nStream, nLevel, nCMD);
    }

    @Implementation
    protected void fullrecordSendInfo(long lTags,long pLen,String szResource) {
        TeacherConsole.record("fullrecordSendInfo", lTags, pLen, szResource);
    }

    @Implementation
    protected void fullvideoSendInfo(long lTags,long pLen,String szResource) {
        TeacherConsole.record("fullvideoSendInfo", lTags, pLen, szResource);
    }

    @Implementation
    protected void androidSendScreenMirror(int nMirror,boolean bSmall) {
        TeacherConsole.record("androidSendScreenMirror", nMirror, bSmall);
    }

    @Implementation
    protected void androidSendStuDemo(String szTeaName,boolean bStart,int nDemoType) {
        TeacherConsole.record("androidSendStuDemo", szTeaName, bStart, nDemoType);
    }

    @Implementation
    protected void onTeaRandCall(int nNumber,int nSetMode, String szMemberId) {
        TeacherConsole.record("onTeaRandCall", nNumber, nSetMode, szMemberId);
    }

    @Implementation
    protected void sendRemoteControlFunc(int nFrequency,boolean bEnabled) {
        TeacherConsole.record("sendRemoteControlFunc", nFrequency, bEnabled);
    }

    @Implementation
    protected void screenSetVideoRenderer(SurfaceView surfaceView) {
        TeacherConsole.record("screenSetVideoRenderer", surfaceView);
    }

    @Implementation
    protected void screenSetAcceptPause(boolean bPause) {
        TeacherConsole.record("screenSetAcceptPause", bPause);
    }

    @Implementation
    protected void sendRecordPlayMsg(final String messageStr) {
        TeacherConsole.record("sendRecordPlayMsg", messageStr);
    }

    @Implementation
    protected void sendPhotoShowDatas(boolean bIsFirst,int nWidth,int nHeight,int nDataLIenght,String szTime) {
        TeacherConsole.record("sendPhotoShowDatas", bIsFirst, nWidth, nHeight, nDataLIenght, szTime);
    }

    @Implementation
    protected void sendSnapshotsJpg(final String szPath) {
        TeacherConsole.record("sendSnapshotsJpg", szPath);
    }

    @Implementation
    protected void filedisSendReady(int nInt) {
        TeacherConsole.record("filedisSendReady", nInt);
    }

    @Implementation
    protected void filedisSendResult(int nType,int nResult) {
        TeacherConsole.record("filedisSendResult", nType, nResult);
    }

    @Implementation
    protected void androidDemandUpLoadReq(boolean bStart) {
        TeacherConsole.record("androidDemandUpLoadReq", bStart);
    }

    @Implementation
    protected void sendChatMsg(String szMsg) {
        TeacherConsole.record("sendChatMsg", szMsg);
    }

    @Implementation
    protected void sendProjectionTypeForGroupTeacher(final String szTeacher,int nFrequency,boolean bEnabled) {
        TeacherConsole.record("sendProjectionTypeForGroupTeacher", szTeacher, nFrequency, bEnabled);
    }

    @Implementation
    protected void sendRemoteControl(boolean enable) {
        TeacherConsole.record("sendRemoteControl", enable);
    }

    @Implementation
    protected void sendScreenBcast(boolean bcast) {
        TeacherConsole.record("sendScreenBcast", bcast);
    }

    @Implementation
    protected void sendSubmitFileReq(boolean bStart,long pCTS,long pCTE,String szFile) {
        TeacherConsole.record("sendSubmitFileReq", bStart, pCTS, pCTE, szFile);
    }

    @Implementation
    protected void sendScreenBlack(boolean bEnabled) {
        TeacherConsole.record("sendScreenBlack", bEnabled);
    }

    @Implementation
    protected void sendShowDesktop(boolean bShow) {
        TeacherConsole.record("sendShowDesktop", bShow);
    }

    @Implementation
    protected void sendStudentGroupName(String szGroupName) {
        TeacherConsole.record("sendStudentGroupName", szGroupName);
    }

    @Implementation
    protected void sendUpdataStudentList(boolean bStart) {
        TeacherConsole.record("sendUpdataStudentList", bStart);
    }

    @Implementation
    protected void sendStudentVoice(boolean bStart) {
        TeacherConsole.record("sendStudentVoice", bStart);
    }

    @Implementation
    protected void sendTestCommit(boolean bStart) {
        TeacherConsole.record("sendTestCommit", bStart);
    }

    @Implementation
    protected void sendResetAll(boolean bStart) {
        TeacherConsole.record("sendResetAll", bStart);
    }

    @Implementation
    protected void sendStudentSignFace(int nFrequency) {
        TeacherConsole.record("sendStudentSignFace", nFrequency);
    }

    @Implementation
    protected void sendStudentSignInResult(String szKey,int nType,boolean bStart) {
        TeacherConsole.record("sendStudentSignInResult", szKey, nType, bStart);
    }

    @Implementation
    protected void sendTestHasPaper(boolean bEnabled,int nStatus) {
        TeacherConsole.record("sendTestHasPaper", bEnabled, nStatus);
    }

    @Implementation
    protected void sendTestLogin(boolean bEnabled) {
        TeacherConsole.record("sendTestLogin", bEnabled);
    }

    @Implementation
    protected void sendTestAnswer(int nIndex,final String szAnswer,final String szType) {
        TeacherConsole.record("sendTestAnswer", nIndex, szAnswer, szType);
    }

    @Implementation
    protected void onClassMgrBanshu(int nMethod,final String szId,final String szName) {
        TeacherConsole.record("onClassMgrBanshu", nMethod, szId, szName);
    }

    @Implementation
    protected void onClassMgrData(final String szId,int nChilds,final String szName) {
        TeacherConsole.record("onClassMgrData", szId, nChilds, szName);
    }

    @Implementation
    protected void micRecordOpen(final String szFilePath,boolean bStart) {
        TeacherConsole.record("micRecordOpen", szFilePath, bStart);
    }

    @Implementation
    protected void androidSendCameraReq(boolean bStart) {
        TeacherConsole.record("androidSendCameraReq", bStart);
    }

    @Implementation
    protected void playSetMuteAudio(long lMemberId,int nShowTime,int nVol) {
        TeacherConsole.record("playSetMuteAudio", lMemberId, nShowTime, nVol);
    }

}
