/*
 * Java side of a listening exam task. The taskListener held in mls, and returned by getListener,
 * receives exam events. The native methods send voice results, help requests, registration steps
 * and the finish signal. The int constants group codes for sound state, sex, student-number
 * checks, data types and recording scope. Nothing in this class reads those constants.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

/**
 * 听录课程
 */
public class LTaskListenExam extends LTaskBase {
    private taskListener mls = null;

    public LTaskListenExam() {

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
     * 103 sits outside the 1 to 3 range of the other data codes, so a range check on DATA codes
     * must list it separately.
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
        void cblistenOnPlaySound(int nState);
        void cblistenOnNoRegister(final String szNumber, int nNumberLen);
        void cblistenOnNoInfo(final String szNumber, final  String szPsw,int ntype,int nsex);
        void cblistenOnTransportData(int nMsg,int nParam,byte[] bytes);
        void cblistenOnStateInfo(final String szNumber, final  String szPsw,int nnum,int nDelay ,boolean bMaster,int nExamState);
        void cblistenOnRunState(int nExamState);
        void cblistenOnForceStopState();
        void cblistenOnBcast(boolean bEnable);//是否在广播
        void cblistenOnFileCast(final String szPath,int nView,final String szTitle,int nTotal);//文件下发
        void cblistenOnStart(final String szPath,int nWidth,int nHeight,int nIsImg);//文件下发
        void cblistenOnEof(final String szMessage);
    }

    // 语音应答
    public native void sendVoiceResult(boolean  bStart);
    public native void sendHelpRequest();
    public native void doRegister();
    public native void sendTestFinish();
    /**
     * The only sender here that returns a value, so the check result is known at the call. The
     * other actions can report back only through the listener, if at all.
     */
    public native boolean verifyStudentNo(final  String szNumber);
    public native void requestNoInfo(final String  szNumber);
    public native void finishRegister(final String  szName);

    /**
     * Like every native method in this class, it is called with no isInvalid check.
     */
    public native void  screenSetVideoRenderer(SurfaceView surfaceView);
}
