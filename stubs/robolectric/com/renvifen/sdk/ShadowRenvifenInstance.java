package com.renvifen.sdk;

import com.renvifen.sdk.audio.AudioInfo;
import com.renvifen.sdk.vote.voteInfo;
import java.util.HashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the teacher's console and the classroom network behind RenvifenInstance. LoginStart
 * hands its RenvifenCallBack to TeacherConsole, through which a run delivers the teacher's
 * commands; every call the app makes is recorded there with its arguments.
 */
@Implements(RenvifenInstance.class)
public class ShadowRenvifenInstance {

    @Implementation
    protected int LoginStart(RenvifenCallBack renvifenCallback) throws Exception {
        TeacherConsole.record("LoginStart", renvifenCallback);
        TeacherConsole.loginStarted(renvifenCallback);
        return 0;
    }

    @Implementation
    protected void LoginInit(RenvifenInitBean renvifenData) throws Exception {
        TeacherConsole.record("LoginInit", renvifenData);
    }

    @Implementation
    protected void LoginReconfig(String foucsTeacherIp,int foucsTeacherPort,String foucsTeacherMac,int index) {
        TeacherConsole.record("LoginReconfig", foucsTeacherIp, foucsTeacherPort, foucsTeacherMac, index);
    }

    @Implementation
    protected int sendStudentChatmsg(String ip,String mac,byte[] content,int count) {
        TeacherConsole.record("sendStudentChatmsg", ip, mac, content, count);
        return 0;
    }

    @Implementation
    protected int sendTeacherChatmsg(String[] ip,String mac ,String name,byte[] content,int count) {
        TeacherConsole.record("sendTeacherChatmsg", ip, mac, name, content, count);
        return 0;
    }

    @Implementation
    protected int sendStudentSignIn(String studentNO, String name,String sex,String BelongDepartment, String BelongClass,String pwd,String pwdTip) {
        TeacherConsole.record("sendStudentSignIn", studentNO, name, sex, BelongDepartment, BelongClass, pwd, pwdTip);
        return 0;
    }

    @Implementation
    protected int sendStuDemonstration(String[] students,String[] macs,String name,int allowStuPoint,boolean isQuest) {
        TeacherConsole.record("sendStuDemonstration", students, macs, name, allowStuPoint, isQuest);
        return 0;
    }

    @Implementation
    protected int sendBOOLCmd(int boolCmd,String[] ips,int doubleStop) {
        TeacherConsole.record("sendBOOLCmd", boolCmd, ips, doubleStop);
        return 0;
    }

    @Implementation
    protected int sendTeacherFileCastcmd(String[] teacherIps,boolean cmd) {
        TeacherConsole.record("sendTeacherFileCastcmd", teacherIps, cmd);
        return 0;
    }

    @Implementation
    protected int sendTeacherFileCollection(String[] ips,String endTime,String teacherIp,String malePath,boolean needEncrypt,boolean overtime,String md5Message,int kTeacherType) {
        TeacherConsole.record("sendTeacherFileCollection", ips, endTime, teacherIp, malePath, needEncrypt, overtime, md5Message, kTeacherType);
        return 0;
    }

    @Implementation
    protected int sendFileCommitOption(String[] ips,String savePath,int fileLength,int kRecieverType,boolean needZip,String zipPassword) {
        TeacherConsole.record("sendFileCommitOption", ips, savePath, fileLength, kRecieverType, needZip, zipPassword);
        return 0;
    }

    @Implementation
    protected int sendExamPara(String[] ips,int status,int grade,String paperPath,int paperPageCount) {
        TeacherConsole.record("sendExamPara", ips, status, grade, paperPath, paperPageCount);
        return 0;
    }

    @Implementation
    protected int sendTeacherTalkback(String[] ips,HashMap<String, AudioInfo> dest,int kSendVoiceToOne) {
        TeacherConsole.record("sendTeacherTalkback", ips, dest, kSendVoiceToOne);
        return 0;
    }

    @Implementation
    protected int sendTeacherExample(String[] ips,HashMap<String, AudioInfo> dest,int kPlayExampleCmd) {
        TeacherConsole.record("sendTeacherExample", ips, dest, kPlayExampleCmd);
        return 0;
    }

    @Implementation
    protected int sendStudentExamRate(int rate,int cTime,int state) {
        TeacherConsole.record("sendStudentExamRate", rate, cTime, state);
        return 0;
    }

    @Implementation
    protected int sendTeacherVote(String[] ips,int voteType,String title,voteInfo[] options,int voteId) {
        TeacherConsole.record("sendTeacherVote", ips, voteType, title, options, voteId);
        return 0;
    }

    @Implementation
    protected int snedStudentVoteAnswer(String strAnswer) {
        TeacherConsole.record("snedStudentVoteAnswer", strAnswer);
        return 0;
    }

    @Implementation
    protected int sendScreenMonitor(String[] ips,int kScreenMonitor ,int kStartStopScreenMonitor) {
        TeacherConsole.record("sendScreenMonitor", ips, kScreenMonitor, kStartStopScreenMonitor);
        return 0;
    }

    @Implementation
    protected int sendStudentDemonstrion(String teacherIp, int demontrationPort, int kStartStopDemonstration) {
        TeacherConsole.record("sendStudentDemonstrion", teacherIp, demontrationPort, kStartStopDemonstration);
        return 0;
    }

    @Implementation
    protected int sendTeacherRemoteCtrlcmd(String[] ips,int sSBBCmdCode,boolean kIsDataZip) {
        TeacherConsole.record("sendTeacherRemoteCtrlcmd", ips, sSBBCmdCode, kIsDataZip);
        return 0;
    }

    @Implementation
    protected int sendTeacherLiveVedio(int maxChananleWidth,String[] teacherTCPIp, String teacherMac, int livePort, int kLiveVideoVideoCmd, int pixelRange) {
        TeacherConsole.record("sendTeacherLiveVedio", maxChananleWidth, teacherTCPIp, teacherMac, livePort, kLiveVideoVideoCmd, pixelRange);
        return 0;
    }

    @Implementation
    protected int sendTeacherReset() {
        TeacherConsole.record("sendTeacherReset");
        return 0;
    }

    @Implementation
    protected int sendTeacherScreenCastcmd(String[] ips, String mediaPath, int screenCastMode, boolean cast) {
        TeacherConsole.record("sendTeacherScreenCastcmd", ips, mediaPath, screenCastMode, cast);
        return 0;
    }

    @Implementation
    protected int switchTeacher() {
        TeacherConsole.record("switchTeacher");
        return 0;
    }

    @Implementation
    protected int uninit() throws Exception {
        TeacherConsole.record("uninit");
        return 0;
    }

    @Implementation
    protected int LoginStuGetConnectState() {
        return RenvifenInstance.STU_STATE_IDLE;
    }

    @Implementation
    protected void LoginStuConnectFromUrl(String url) {
        TeacherConsole.record("LoginStuConnectFromUrl", url);
    }

    @Implementation
    protected int sendTeacherBroadcastAudio(String[] ips,String audioPath,int kListener,int kPlayAudioBroadcastCmd) {
        TeacherConsole.record("sendTeacherBroadcastAudio", ips, audioPath, kListener, kPlayAudioBroadcastCmd);
        return 0;
    }

    @Implementation
    protected int sendRemoteBroadcast(String ip, int port, int kListener) {
        TeacherConsole.record("sendRemoteBroadcast", ip, port, kListener);
        return 0;
    }

    @Implementation
    protected int sendLocalBroadcast(String ip, int port, int kListener) {
        TeacherConsole.record("sendLocalBroadcast", ip, port, kListener);
        return 0;
    }

    @Implementation
    protected int sendTeacherFile(String ip, int port, int kListener) {
        TeacherConsole.record("sendTeacherFile", ip, port, kListener);
        return 0;
    }

    @Implementation
    protected int sendStudentDicTrainAnswer(int sentenceIndex, String answer, float score, boolean isFinish) {
        TeacherConsole.record("sendStudentDicTrainAnswer", sentenceIndex, answer, score, isFinish);
        return 0;
    }

}
