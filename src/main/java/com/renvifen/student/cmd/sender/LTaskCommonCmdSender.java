/*
 * Static helpers that forward commands to the common command task held by the network service.
 * Each helper walks the same chain: the NetService singleton, its LTaskStation, then the task
 * stored under id 4104, cast to LTaskCommonCmd. If any link is null, the call does nothing and
 * reports nothing. getCmd uses the same chain but falls back to a new LTaskCommonCmd. The only
 * shared state is a single pending group projection request, stored by
 * setProjectionTypeForGroupTeacher and sent and cleared by trySendPendGroupFun.
 */
package com.renvifen.student.cmd.sender;

import android.view.SurfaceView;

import com.renvifen.lib.net.NetService;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

public class LTaskCommonCmdSender {
	
	/**
	 * Static, so it is shared by all callers and holds at most one request; null when nothing is
	 * pending.
	 */
	private static PendingGroupFunInfo mpendinggroupfun=null;
	
	// remote ctrl function
	public static final int REMOTECTRL_FUNC_RANDOMSTUDENT	= 0x0A;
	/**
	 * Values for the ntype argument of sendRemoteControlFunc; nothing in this class checks that
	 * callers use them.
	 */
	public static final int REMOTECTRL_FUNC_XIAOZUTAOLUN	= 0x0B;
	
	/**
	 * 发送黑屏
	 * @param bblack 
	 */
	public static void sendScreenBlack(boolean bblack)
	{
		// Each link of the chain is tested before use, so a missing service, station or task makes
		// the call a no-op rather than an error.
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				// The cast assumes the task stored under 4104 is an LTaskCommonCmd; every helper
				// here uses the same id.
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.sendScreenBlack(bblack);
				}
			}
		}
	}
	
	/**
	 * 发送远程控制
	 * @param bcontrol 
	 */
	public static void sendRemoteControl(boolean bcontrol)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.sendRemoteControl(bcontrol);
				}
			}
		}
	}
	
	/**
	 * 发送屏幕广播
	 * @param bbcast 
	 */
	public static void sendScreenBcast(boolean bbcast)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// Both true and false are forwarded as given; there is no separate stop
					// method, so the opposite state is sent by calling again with false.
					lTaskCommonCmd.sendScreenBcast(bbcast);
				}
			}
		}
	}
	
	/**
	 * 发送刷新学生列表
	 * @param bupdata 
	 */
	public static void sendUpdataStudentList(boolean bupdata)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.sendUpdataStudentList(bupdata);
				}
			}
		}
	}
	/**
	 * 发送屏幕远程Video宿主
	 * @param pview 
	 */
	public static void screenSetVideoRenderer(SurfaceView pview)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// The view is handed straight to the task; this class neither checks it for
					// null nor keeps a reference.
					lTaskCommonCmd.screenSetVideoRenderer(pview);
				}
			}
		}
	}
	
	/**
	 * 发送屏幕远程Video暂停(android接收)
	 * @param ballowpause 
	 */
	public static void screenSetAcceptPause(boolean ballowpause)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.screenSetAcceptPause(ballowpause);
				}
			}
		}
	}
	
	/**
	 * 发送请求视频(IOS接收)
	 * @param szstuid 学生ID 
	 * @param bstart 
	 * @param state 0-表示申请视频，1-表示申请音频
	 */
	public static void androidSendStuDemo(String szstuid, boolean bstart,int state)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// szstuid and state are forwarded unvalidated, so a state outside the 0 and 1
					// listed in the doc reaches the task as is.
					lTaskCommonCmd.androidSendStuDemo(szstuid, bstart,state);
				}
			}
		}
	}
	
	/**
	 * 发送屏幕镜像(IOS发送)
	 * @param ntype 0:关闭屏幕镜像,1:单屏，控制台所在电脑为单屏教师机时有效
	                2:双屏，控制台所在电脑为双屏教师机时有效
	 * @param bstart 
	 */
	public static void androidSendScreenMirror(int ntype,boolean bstart)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// ntype is forwarded without any range check against the 0 to 2 values listed
					// in the doc.
					lTaskCommonCmd.androidSendScreenMirror(ntype,bstart);
				}
			}
		}
	}
	
	/**
	 * 复位
	 * @param breset
	 */
	public static void sendResetAll(boolean breset)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.sendResetAll(breset);
				}
			}
		}
	}
	
	/**
	 * 显示桌面
	 * @param bshow
	 */
	public static void sendShowDesktop(boolean bshow)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.sendShowDesktop(bshow);
				}
			}
		}
	}	
	
	/**
	 * 发快照命令
	 * @param szfile 快照存放文件路径
	 */
	public static void sendSnapshotsJpg(String szfile)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// szfile is passed unchanged; no file is created or checked here.
					lTaskCommonCmd.sendSnapshotsJpg(szfile);
				}
			}
		}
	}
	
	/**
	 * Returns the task found through the chain. When the service, station or task is missing, it
	 * returns a newly constructed LTaskCommonCmd, so the result is never null. That fallback is a
	 * new object on each call and is not the station's task.
	 */
	public static LTaskCommonCmd getCmd()
	{
		LTaskCommonCmd lTaskCommonCmd=null;
		
		if(lTaskCommonCmd==null)
		{
			if(NetService.getNetService()!=null)
			{
				LTaskStation lTaskStation=NetService.getNetService().getMtasks();
				if(lTaskStation!=null)
				{
					lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
				
				}
			}
		}
		
		if(lTaskCommonCmd!=null)
		{
			return lTaskCommonCmd;
		}
		return new LTaskCommonCmd();
	}
	

	/**
	 * 发送远程控制命令
	 *  @param ntype  REMOTECTRL_FUNC_XIAOZUTAOLUN REMOTECTRL_FUNC_RANDOMSTUDENT
	 */
	public static void sendRemoteControlFunc(int ntype,boolean bstart)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					// ntype is meant to be one of the REMOTECTRL_FUNC constants, but any int is
					// passed through.
					lTaskCommonCmd.sendRemoteControlFunc(ntype, bstart);
				}
			}
		}
	}
	
	/**
	 * 通知老师ANDROID请求打开教师摄像头
	 */
	public static void androidSendCameraReq(boolean bstart)
	{
		if(NetService.getNetService()!=null)
		{
			LTaskStation lTaskStation=NetService.getNetService().getMtasks();
			if(lTaskStation!=null)
			{
				LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
			
				if(lTaskCommonCmd!=null)
				{
					lTaskCommonCmd.androidSendCameraReq(bstart);
				}
			}
		}
	}
	
	/**
	 * Sends the held group projection request, if any; called when the common command task starts.
	 */
	public static void trySendPendGroupFun()
	{
		if(mpendinggroupfun!=null)
		{
			// Goes through sendProjectionTypeForGroupTeacher, so the same null chain applies to
			// the held request.
			sendProjectionTypeForGroupTeacher(mpendinggroupfun.szid, mpendinggroupfun.mtype,mpendinggroupfun.mstart);
			// Cleared right after the attempt, whether or not the service and task were found, so
			// a held request is tried at most once.
			mpendinggroupfun=null;
		}
	}
	
	/**
	 * 设定分屏类型,1为随机，2为小组讨论
	 */
	public static void setProjectionTypeForGroupTeacher(String sztaskid,int ntype,boolean bstart)
	{
		// Only records the request; nothing is sent here. It goes out when the common command task
		// next starts (trySendPendGroupFun). Each call replaces any earlier request still held.
		mpendinggroupfun=new PendingGroupFunInfo();
		mpendinggroupfun.szid=sztaskid;
		mpendinggroupfun.mtype=ntype;
		mpendinggroupfun.mstart=bstart;
	}
	
	/**
	 * 设定分屏类型,1为随机，2为小组讨论
	 */
	public static void sendProjectionTypeForGroupTeacher(String sztaskid,int ntype,boolean bstart)
	{
		// Returns early when the service is missing instead of nesting; the result is the same
		// no-op as in the other helpers.
		if(NetService.getNetService()==null)
		{
			return;
		}
		LTaskStation lTaskStation=NetService.getNetService().getMtasks();
		if(lTaskStation!=null)
		{
			LTaskCommonCmd lTaskCommonCmd=(LTaskCommonCmd) lTaskStation.getTask(4104);
		
			if(lTaskCommonCmd!=null)
			{
				lTaskCommonCmd.sendProjectionTypeForGroupTeacher(sztaskid, ntype, bstart);
			}
		}
	}
	
	
	/**
	 * Defaults are an empty id, type 0 and start true; setProjectionTypeForGroupTeacher overwrites
	 * all three fields.
	 */
	static class PendingGroupFunInfo
	{
		public String szid="";
		public int mtype=0;
		public boolean mstart=true;
	}
}
