/*
 * Native translation task: it sets the screen resolution and renderer, chooses whom to listen to
 * and toggles voice. It holds one taskListener for role, recording, group and video events.
 */
package com.renvifen.logic;

import android.view.SurfaceView;

public class LTaskTranslate extends LTaskBase
{
  public native void setScreenRes(int width,int height);
  public native void setScreenVideoRenderer(SurfaceView sur);

  public native void listenTo(String szid,boolean block);

  public native void startVoice(boolean open);
  public native void onHelp(int type);// type 0未结束的点击帮助,1结束的回看点击帮助

  /**
   * ROLE values run 0 to 2; ROLE_CHAIRMAN is the one added over LTaskRolemodel's set.
   */
  public final static int ROLE_NONE = 0;
  public final static int ROLE_SPEEK = 1;
  public final static int ROLE_CHAIRMAN = 2;

  /**
   * RECORD values 0 to 3 follow the order given in the transRecordChange comment, and
   * RECORD_STOP_COMMIT adds 4.
   */
  public final static int RECORD_START   = 0;
  public final static int RECORD_UNPAUSE = 1;
  public final static int RECORD_PAUSE   = 2;
  public final static int RECORD_STOP    = 3;
  public final static int RECORD_STOP_COMMIT    = 4;
  
  /**
   * Set only through setListener and returned as Object by getListener.
   */
  private taskListener mls = null;
  /**
   * 话唠显示
   */
  public static interface taskListener
  {
    void transStateChange(boolean bstart,String szRole);//发言成为话唠
    void transTeacherCamUpdate();//老师视频变更
    void transSpeakSlow();
    void transCanPublish(boolean bstart,String szRole);//播放共享屏幕时是否可以发言
    void transGroupChannel(String szchannel);//分组变化
    void transGroupVoice(boolean bstart,String szmemid);//组内发言
    void transScreencast(boolean bopen);
    void transPersonalCall(boolean bstart,String szmemid,int nindex);//一对一呼叫,index 0为呼叫 1为接听
    void transRecordChange(int ncmd,String szfile);//开始 继续 暂停 结束 0 1 2 3
    void transUpdateStudentName(String szmemid,String szNick,String szGrade);//有学生更新昵称时
    void transVideoPlay(String szFile,boolean bloop);//播放视频
    void transVoiceChange(boolean bvoice);
    void transVideoChange(boolean bvideo);
    void transSpeekInfo(String info);//话唠信息
    void transVideoPlayOnlyVoice(boolean bvoice);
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
