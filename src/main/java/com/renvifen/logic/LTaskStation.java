/*
 * Owns the native client connection and the set of live tasks. The static initializer loads the
 * native libraries once, and the constructor opens the client and records itself in the static
 * taskStation field. lonTaskChanged then starts or stops tasks by id, keeping maptask in step with
 * the native task handles before it tells the listener. destroy releases the client handle.
 */
package com.renvifen.logic;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LTaskStation extends LTaskBase
{
  public static final int TASK_GROUPTALKING = 1;
  public static final int TASK_SCREENSHOW = 2;
  public static final int TASK_VOTEDESKTOP = 3;
  public static final int TASK_COMMONCMD = 4104;//LTaskCommonCmd
  public static final int TASK_ORALEXAM = 5;
  public static final int TASK_TRANSLATE = 6;
  public static final int TASK_ROLEMODEL = 7;
  public static final int TASK_REVIEW = 10;//LTaskReview
  public static final int TASK_GROUPCLASSROOM = 13; 
  public static final int TASK_NEW_TRANSLATE = 14; 
  
  public static LTaskStation taskStation = null;


  /**
   * A thrown Exception is printed and swallowed, so the class still initialises, but the later
   * loads in the block are skipped.
   */
  static
  {
	  try
	  {  
	  	System.loadLibrary("SDL2"); 
	    System.loadLibrary("gnustl_shared");
	  	System.loadLibrary("UDT");
		System.loadLibrary("nativeRenvifenModule" );
		System.loadLibrary("FileTranslate");
		Log.i("devuser", "devuser load nativeRenvifenModule success!");
		System.loadLibrary("exsoftlogic");
		Log.i("devuser", "devuser load renvifen success!");
	  }
	  catch(Exception e)
	  {
	   e.printStackTrace();
	  }
  }

  //连接课堂
  public static native long ncreateClient(LTaskStation ls);
  //后续任务管理
  public static native long ncreateTask(int ntaskid,LTaskBase lbase);
  public static native void ndestroyTask(long handle);
  static native void nSetCacheFolder(String szfolder);

  public static native void ndestroy(long handle);

  /**
   * Keyed by task id; holds only tasks whose native handle was created successfully.
   */
  protected Map<Integer,LTaskBase> maptask = new HashMap<Integer,LTaskBase>();
  private taskListener mls = null;

  //任务改变消息 ntaskid 任务ID（公告板等），bstart开始true，关闭false
  public static interface taskListener
  {
    void onTaskChanged(int ntaskid,boolean bstart);
  }

  public LTaskStation(taskListener ls)
  {
	  
	mls = ls;
    // Each new station overwrites this static reference, so it points at the most recently
    // constructed instance.
    taskStation = this;
    mjnihandle  = ncreateClient(this);
  }

  public LTaskBase getTask(int ntaskid)
  {
    if(maptask.containsKey(ntaskid))
    {
      return maptask.get(ntaskid);
    }
    else
    {
      return null;
    }
  }
  
  //任务改变,通知进程任务改变
  private void lonTaskChanged(int nTaskId,boolean bg)
  {
 
	// The map is updated before the listener is told, so a listener that calls getTask sees the
	// new task, or null after a stop or a failed start; mls must be non-null at this point.
	startTask(nTaskId,bg);
    mls.onTaskChanged(nTaskId, bg);
  }

  private void startTask(int ntaskid,boolean bstart)
  {
    if(!bstart)
    {
      LTaskBase lb = getTask(ntaskid);
      if(lb != null)
      {
        ndestroyTask(lb.mjnihandle);
        lb.mjnihandle = 0;
      }
      maptask.remove(ntaskid);
    }
    else
    {
      // The previous entry is dropped first, so a failed createTask leaves no stale task under
      // this id.
      maptask.remove(ntaskid);
      LTaskBase nbase = createTask(ntaskid);
      if(nbase != null)
      {
        maptask.put(ntaskid, nbase);
      }
    }
  }

  /**
   * Maps an id to its task class, for example 10 to LTaskReview and 4104 to LTaskCommonCmd; an
   * unknown id yields null.
   */
  private LTaskBase createTask(int ntaskid)
  {
    LTaskBase lbase = null;
    
    if(ntaskid == TASK_GROUPTALKING)
    {//分组
      lbase = new LTaskGroupTalking();
    }
    else if(ntaskid == TASK_SCREENSHOW)
    {
      lbase = new LTaskScreenShow();
    }
    else if(ntaskid == TASK_VOTEDESKTOP)
    {
      lbase = new LTaskVoteDesktop();
    }
    else if(ntaskid == TASK_COMMONCMD)
    {
      lbase = new LTaskCommonCmd();
    }
    else if(ntaskid == TASK_ORALEXAM)
    {
      lbase = new LTaskOralExam();
    }
    else if(ntaskid == TASK_TRANSLATE)
    {
      lbase = new LTaskTranslate();
    }
    else if(ntaskid == TASK_ROLEMODEL)
    {
      lbase = new LTaskRolemodel();
    }
    else if(ntaskid == TASK_REVIEW)
    {
      lbase = new LTaskReview();
    }
    else if(ntaskid == TASK_GROUPCLASSROOM)
    {
      lbase = new LTaskGroupClassroom();
    }
    else if(ntaskid == TASK_NEW_TRANSLATE)
    {
    	lbase = new LTaskNewTranslate();
    }
    
    if(lbase != null)
    {
      long ntask = ncreateTask(ntaskid,lbase);
      // A zero handle means native creation failed, so the Java object is discarded and startTask
      // stores nothing.
      if(ntask != 0)
      {
        lbase.mjnihandle = ntask;
      }
      else
      {
        lbase = null;
      }
    }
    return lbase;
  }

  public void setCacheFolder(String szfolder){
    nSetCacheFolder(szfolder);
  }

  public void destroy()
  {
	  
    ndestroy(mjnihandle);
    mjnihandle = 0;
  }
}
