/*
 * Receives an exam file from a teacher through a native TCP file client and handles it according
 * to the mode: a graded result or a shared remote exam. The caller sets the mode with setExamEnum
 * before startReceive, which creates the save directory, starts the matching activity and begins
 * receiving into a fixed .exs path. When the transfer ends, the listener broadcasts the file path
 * locally after one second. For results it first renames the file by guid; for remote exams it
 * then tells the teacher that a paper exists. stopReceive destroys the client handle and closes
 * the activity for the current mode.
 */
package com.renvifen.studentclient.exam.result;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.activity.UIRemoteExamPageActivity;
import com.valdetra.studentclient.info.exam.RemoteExamFragment;
import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeTcpFileClient;
import com.renvifen.file.TCPListenerAdpater;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;

import java.io.File;

public class ExamPullWrap {

	//在此要区分两种，一种是拉取到的试卷结果，一种是共享到本地的远程测试
	
	private NativeTcpFileClient nativeTcpFileClient = null;
	private String teacherIp;
	/**
	 * Fixed port used for every client handle created here.
	 */
	private int port = 6233;
	/**
	 * Stays None until setExamEnum is called; in None mode startReceive does nothing and the
	 * listener sends no broadcast.
	 */
	private ExamEnum examEnum = ExamEnum.None;
	private String restultExamDir = RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH;
	
	/**
	 * Both modes save to the same directory, so result.exs and remoteExam.exs differ only by name.
	 */
	private String resultFilePath = restultExamDir + File.separator + "result" + ".exs";
	
	/**
	 * Starts equal to resultFilePath and is replaced by the guid-based path once
	 * modifyFileNameByGuid renames the file; this is the path that gets broadcast.
	 */
	private String resultZipFilePath = resultFilePath;
	

	private String remoteExamDir = RenvifenApplication.FILE_RECIEVE_UPLOAD_SAVEPATH;
	private String remoteExamFilePath = remoteExamDir + File.separator + "remoteExam" + ".exs";
	
	/**
	 * Changes only when modifyFileNameByGuid runs in RemoteExam mode; the listener's remote-exam
	 * branch does not call it.
	 */
	private String remoteExamZipFilePath = remoteExamFilePath;
	

	/**
	 * Built with no arguments, so it uses the looper of the thread that constructs this object,
	 * and the delayed broadcasts run on that thread.
	 */
	private Handler handler = new Handler();
	
	/**
	 * Native client handle; zero means none has been created, and stopReceive skips the destroy
	 * call in that case.
	 */
	private long mHander = 0;
	
	
	public ExamPullWrap(String teacherIp){
		this.teacherIp = teacherIp;
	}
	
	public void setExamEnum(ExamEnum examEnum) {
		this.examEnum = examEnum;
	}
	
	public ExamEnum getExamEnum() {
		return examEnum;
	}
	
	/**
	 * Each call creates a new handle and overwrites mHander.
	 */
	public void startReceive(){

		if (examEnum == ExamEnum.ResultExam) {
			
			File file = new File(restultExamDir);
			if (!file.exists()) {
				file.mkdirs();
			}
			
			Intent intent = new Intent(RenvifenApplication.getRenvifenApp(), NewExamResultActivity.class);
			//执行这一句是为了解决普通环境启动Activity的问题
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			RenvifenApplication.getRenvifenApp().startActivity(intent);
			
			//在此启动一个通信Tcp
			if (nativeTcpFileClient != null) {
				mHander = nativeTcpFileClient.handleCreateClient(teacherIp, port);
				nativeTcpFileClient.handleRecvFile(mHander, resultFilePath, listenerAdpater);
			} else {
				nativeTcpFileClient = NativeTcpFileClient.getHandleCreateClient();
				mHander = nativeTcpFileClient.handleCreateClient(teacherIp, port);
				nativeTcpFileClient.handleRecvFile(mHander, resultFilePath, listenerAdpater);
			}
	
		} else if (examEnum == ExamEnum.RemoteExam) {
			
			//如果SDcard已经满了则不在执行操作
			if(!RemoteExamFragment.isSDCardFull){
			
				File file = new File(remoteExamDir);
				if (!file.exists()) {
					file.mkdirs();
				}
				Intent intent = new Intent(RenvifenApplication.getRenvifenApp(), UIRemoteExamPageActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				RenvifenApplication.getRenvifenApp().startActivity(intent);
				
				if (nativeTcpFileClient != null) {
				
					mHander = nativeTcpFileClient.handleCreateClient(teacherIp, port);
					nativeTcpFileClient.handleRecvFile(mHander, remoteExamFilePath, listenerAdpater);
				} else {
					nativeTcpFileClient = NativeTcpFileClient.getHandleCreateClient();
					mHander = nativeTcpFileClient.handleCreateClient(teacherIp, port);
					nativeTcpFileClient.handleRecvFile(mHander, remoteExamFilePath, listenerAdpater);
				
				}
			}	
			
		}
	}

	/**
	 * Destroys the handle only when it is nonzero and drops the client reference, then finishes
	 * the activity for the current mode; mHander itself keeps its old value.
	 */
	public void stopReceive() {
		
		if (nativeTcpFileClient != null) {
			if(mHander != 0){
				nativeTcpFileClient.handleDestroyClient(mHander);
			}
			nativeTcpFileClient = null;
		}
		
		if (examEnum == ExamEnum.ResultExam) {
			AppActivityMannager.getInstance().finishActivity(NewExamResultActivity.class);
	
		} else if (examEnum == ExamEnum.RemoteExam) {
			AppActivityMannager.getInstance().finishActivity(UIRemoteExamPageActivity.class);
		}
	}
	
	
	public enum ExamEnum{
		/**
		 * Each constant's value string is the same as its name.
		 */
		None("None"),ResultExam("ResultExam"),RemoteExam("RemoteExam");
		
		private String value;
		ExamEnum(String value){
			this.value = value;
		}
		
		public String getValue(){
			return this.value;
		}
	}
	
	/**
	 * Reads examEnum when a transfer ends, not when it starts, so changing the mode during a
	 * transfer changes how the file is handled.
	 */
	private TCPListenerAdpater listenerAdpater = new TCPListenerAdpater() {

		private String fileName;
		
		@Override
		public void onFileTransportEnd(String remoteIp) {
			super.onFileTransportEnd(remoteIp);
			if (examEnum == ExamEnum.ResultExam) {
				//接收完毕后，更改路径名称
				final Intent end = new Intent("result_exam_file_receiver_compeleted_action");
				
				//-----------------------验证是否对就进行重命名操作------------------------//
				modifyFileNameByGuid(resultFilePath, ExamResultFragment.guid);
				// Read after the rename, so the extra holds the guid-based path if the rename went
				// ahead and result.exs otherwise.
				end.putExtra("exampage", resultZipFilePath);
				
				// The intent and its path are fixed now; only sending it is delayed by one second
				// on the handler's thread.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						LocalBroadcastManager.getInstance(RenvifenApplication.getRenvifenApp()).sendBroadcast(end);
					}
				}, 1000); // 通知文件接收完毕 + 1秒延时
			
			}else if (examEnum == ExamEnum.RemoteExam) {
				
				
				// A different action string from the result case lets receivers tell the two modes
				// apart.
				final Intent end = new Intent("exam_file_receiver_compeleted_action_2");
				end.putExtra("exampage", remoteExamZipFilePath);
				
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						
						// After the broadcast, reports to the teacher that a paper is present,
						// with type 1.
						LocalBroadcastManager.getInstance(RenvifenApplication.getRenvifenApp()).sendBroadcast(end);
						
						//在此告诉老师端，有试卷
						sendTestHasPaper(true, 1);
						
					}
				}, 1000); // 通知文件接收完毕 + 1秒延时

			}
			
		}
		
		@Override
		public void onStartFile(String remoteIp, String fileName, long thisFileSize) {
			super.onStartFile(remoteIp, fileName, thisFileSize);
			this.fileName = fileName;
		}


	};
	
	/**
	 * 告诉老师有没有试卷
	 * hasPaper：是否有试卷 
	 * */
	public void sendTestHasPaper(boolean haspaper,int ntype){
		
		// Does nothing when the net service or its task station is missing; the task registered
		// under 4104 is cast to LTaskCommonCmd.
		if (NetService.getNetService() != null) {
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			
			if (lTaskStation != null) {
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd)lTaskStation.getTask(4104);
				lTaskCommonCmd.sendTestHasPaper(haspaper,ntype);
			}
			
		}
		
	}
	
	/**
	 * 更改接收文件的名称
	 * */
	public void modifyFileNameByGuid(String filePath,String guid){
		
		// A null or empty path or guid leaves the file and both path fields unchanged.
		if(TextUtils.isEmpty(filePath) || TextUtils.isEmpty(guid))
			return;
		
		//如果类型是后缀名为.exs
		if(NetDiskFile.getFileType(filePath) == 7){
			
			File file = new File(filePath);
			if(file.exists()){
				
				// Example: /dir/result.exs with guid abc becomes /dir/abc.exs in the same
				// directory.
				String dirPath = file.getParent() + File.separator;
				String newFileNameStr = dirPath+guid+".exs";
				File newFile = new File(newFileNameStr);
				
				file.renameTo(newFile);
				
				// Stores the new path in shared preferences under the guid string itself as the
				// key.
				SharePreferenceUtils.putString(guid, newFileNameStr);
				
				//--------------更改了本地成员变量的路径------------------//
				if (examEnum == ExamEnum.ResultExam) {
					resultZipFilePath = newFileNameStr;
				}else if (examEnum == ExamEnum.RemoteExam) {
					remoteExamZipFilePath = newFileNameStr;
				}
			}
		}
	}
}
