/*
 * Native role-model task that renders screen video into a SurfaceView and reports student-demo and
 * camera state. It keeps one taskListener, which getListener exposes as Object.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

public class LTaskRolemodel extends LTaskBase
{
    public native void setScreenVideoRenderer(SurfaceView sur);		//设置视频渲染窗口
    public native boolean isInStuDemo();		//是否在学生演示中
    public native void sendCamState(boolean bclose);
    
    /**
     * The ROLE and RECORD codes overlap numerically (ROLE_NONE and RECORD_START are both 0), so
     * the call they are used with tells them apart, not the value.
     */
    public final static int ROLE_NONE = 0;
    public final static int ROLE_SPEEK = 1;
    public final static int RECORD_START = 0;
    public final static int RECORD_UNPAUSE = 1;
    public final static int RECORD_PAUSE = 2;
    public final static int RECORD_STOP = 3;
    public native void setScreenRes(int width,int height);
    /**
     * Starts as null and is replaced by setListener; no null check is made there, so passing null
     * clears it.
     */
    private taskListener mls = null;
    /**
     * 话唠显示
     */
    public static interface taskListener
    {
    	void onForceChangeCam(String szmemid);
    	void onScreencast(boolean bopen);
    	void onShowDemo(boolean bshow,String szmemid);
    	void onStudentDemo(boolean bdemo,String szmemid);
    	void onStudentSpeek(boolean bshow,String szmemid);
    	void onSpeekInfo(String info);
    	void onUpdateStudentName(String szmemid,String szname);
    	void onVideoPlay(String szFile,boolean bloop);
    	void onVideoPlayOnlyVoice(boolean bvoice);
    	void onStudentPosCanChange(boolean bcanchange);
    	void onStudentFull(boolean bfull);
		void onScreenRealStart();
		void onSetVoiceAddr(String addr,int port);
		void onStartVoiceSend(boolean on);
		void onStartVoiceRecv(boolean on);
		void onChangeLeftTag(int nflag);
    }
    
    public void setListener(taskListener ls)
    {
    	mls = ls;
    }

    @Override
    public Object getListener()
    {
      return mls;
    }
}
