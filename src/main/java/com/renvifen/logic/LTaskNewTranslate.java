/*
 * Bridges a simultaneous-interpretation task. Native senders start voice, choose the voice type
 * and channel, request help, grant speaking, set the screen size and record video. The trans
 * callbacks on the taskListener held in mls report the matching state changes. The RECORD and ROLE
 * constants are plain int codes numbered from 0.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

/**
 *  同传
 */
public class LTaskNewTranslate extends LTaskBase {

    public static final int RECORD_START = 0;
    public static final int RECORD_UNPAUSE = 1;
    public static final int RECORD_PAUSE = 2;
    public static final int RECORD_STOP = 3;

    /**
     * ROLE_NONE is 0, so an int field left at its Java default reads as no role.
     */
    public static final int ROLE_NONE = 0;
    public static final int ROLE_SPEEK = 1;
    public static final int ROLE_CHAIRMAN = 2;

    private taskListener mls = null;
    public LTaskNewTranslate() {

    }

    public void setListener(taskListener ls)
    {
        mls = ls;
    }
    public Object  getListener()
    {
        return mls;
    }

    public interface taskListener
    {
        void transRecordChange(boolean bBcast,String szStatus);
        void transScreencast(boolean screenable);
        void transStateChange( boolean b,final String szChannel);
        void transVoiceType(int nType);
        void transStudentSpeak(boolean bPin,final String szStudent,boolean bUpdata);
        void transStudentChannel(int nChannel,final String szStudent);
        void transUpdateStudentName(final String szStudent, final String szName, final String  szGroup);
        void transStudentStartVoice(boolean nStart,int nType,final String szChannel);
        void transChannelChange(final String szChannel);
        void transVideoChange(boolean bVideoModel);
        void transApplyVoice( boolean nStart,final String szPath);
        void  transSpeakSlow();
    }


    // 开始播放语音
    public  native  void startVoice(boolean bStart,int nType);
    // 语音类型    原声0  翻译1
    public native void setVoiceType(int nType);
    // 学生同传信号反馈
    public native void sendChannel(int  nChannel,int  nType); // nType=1发言，nType=2同传
    public native void onVideoChange(int ntype);//1是开启 0为关闭
    public native void help(int nType);//1是帮助 0为取消
    /**
     * Marking szName final has no effect for callers of a native method; the string is passed as
     * given.
     */
    public native void  allowSpeak(boolean enable,final String  szName); //  老师语音控制  允许与否
    public native void  chooseChannel(int nChannel);
    public native  void setScreenRes(int nResWid,int nResHei);//屏幕宽，高，分辨率
    /**
     * One call both toggles recording and supplies the path, so a path argument is required even
     * when stopping.
     */
    public native void startRecordVideo(boolean bstart,final String szVideoPath);//开启录制视频，并添加上需录制路径
    public native void setScreenVideoRenderer(SurfaceView surfaceView);// 直播视频流画面渲染设置
}
