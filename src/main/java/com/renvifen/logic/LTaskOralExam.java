/*
 * Java side of an oral exam task, built like the listening exam task. It has the same constant
 * codes and native senders, and a taskListener in mls, exposed by getListener, that receives exam
 * events. Its listener adds three callbacks beyond those: a state type report, group voice updates
 * and whether voice can be controlled.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

/**
 * 口语
 */
public class LTaskOralExam extends LTaskBase {

    /**
     * Null until setListener is called, so getListener returns null before then.
     */
    private taskListener mls = null;

    public LTaskOralExam() {

    }

    public void setListener(taskListener ls)
    {
        mls = ls;
    }
    public Object  getListener()
    {
        return mls;
    }

    // 播放音效
    public  final static  int  STATE_NONE = 0;
    public  final static  int  STATE_VOICE = 1;
    public  final static  int  STATE_REG = 2;          // 学生判断状态
    public  final static  int  STATE_RUN = 3;          // 开考状态

    // 性别
    public  final static  int  SEX_MEM = 0;
    public  final static  int  SET_WOMEN = 1;

    // 学号校验
    public  final static  int  VERIFY_OK = 0;
    public  final static  int  VERIFY_NOTEXISTS = 1;
    public  final static  int  VERIFY_HASSAME = 2;

    // 数据类型
    public  final static int DATA_TEXT  = 1;
    public  final static int DATA_PIC   = 2;
    public  final static int DATA_MEDIA = 3;
    /**
     * 103 falls outside the 1 to 3 range used by the other data codes, so code that checks the
     * range must allow it explicitly.
     */
    public  final static int DATA_MEDIA_VOICE = 103;

    // 保存类型  --录音保存
    public final static int RECORD_STYLE_ALL = 0;
    public final static int RECORD_STYLE_ONLYSELF = 1;

    // 保存模式  --录音保存
    public final static int RECORD_SAVESTYLE_PERNODE = 0; // 题目间录音内容
    public final static int RECORD_SAVESTYLE_PERTITLE = 1; // 题组次录音
    public final static int RECORD_SAVESTYLE_ALL = 2; // 整个课程录音



    public interface taskListener
    {
        void cboralOnPlaySound(int nState);
        void cboralOnNoRegister(final String szNumber, int nNumberLen);
        void cboralOnNoInfo(final String szNumber, final  String szPsw,int ntype,int nsex);
        void cboralOnTransportData(int nMsg,int nParam,byte[] bytes);
        void cboralOnStateInfo(final String szNumber, final  String szPsw,int nnum,int nDelay ,boolean bMaster,int nExamState);
        void cboralOnRunState(int nExamState);
        void cboralOnForceStopState();
        void cboralOnBcast(boolean bEnable);//是否在广播
        void cboralOnFileCast(final String szPath,int nView,final String szTitle,int nTotal);//文件下发
        void cboralOnStart(final String szPath,int nWidth,int nHeight,int nIsImg);//文件下发
        void cboralOnEof(final String szMessage);
        void cboralOnStateType(final String szpt,int nType,int idInfo,int nNum,boolean bH);
        /**
         * Sends the start flag, voice time and name together with nTxt and nVolume. Those two are
         * adjacent ints, so swapping them still compiles and the order must be kept.
         */
        void cboralOnGroupVoice(boolean bStart,int nVoiceTime,final String szName, int nTxt,int nVolume);
        void cboralOnVoiceCanControl(boolean bCanControl);
    }

    // 语音应答
    public native void sendVoiceResult(boolean  bStart);
    public native void sendHelpRequest();
    public native void doRegister();
    public native void sendTestFinish();
    /**
     * The only native method here that returns a value; the others are void and give Java no
     * outcome.
     */
    public native boolean verifyStudentNo(final  String szNumber);
    public native void requestNoInfo(final String  szNumber);
    public native void finishRegister(final String  szName);
    /**
     * Like the other natives in this class, it is called without an isInvalid check, whatever
     * mjnihandle holds.
     */
    public native void  screenSetVideoRenderer(SurfaceView surfaceView);
}
