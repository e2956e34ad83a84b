/*
 * Tracks one video recording at a time in response to event-bus start, pause, stop and logout
 * events, and times it with a Runnable that reposts itself on a Handler. Each tick runs about once
 * a second and raises continueTime, and every second tick reports the elapsed seconds and the file
 * name through the network task station. Stopping saves the duration with the file path to the
 * record-file table, starts an upload to VideoPathConfig.VideoSubmitPath, and moves
 * VideoFilePathConfig.RemotePath into LastRemotePath. isRecord and isStop keep repeated starts
 * from opening a new file and repeated stops from saving twice.
 */
package com.renvifen.studentclient.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.db.MyDBHelper;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.logic.LTaskCommonCmd;
import com.renvifen.logic.LTaskStation;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.studentclient.common.util.FileUtils;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordFileTableHelper;
import com.renvifen.studentclient.video.bean.VideoFilePathConfig;
import com.renvifen.studentclient.video.bean.VideoPathConfig;
import com.renvifen.studentclient.video.bean.VideoPauseEvent;
import com.renvifen.studentclient.video.bean.VideoStartEvent;
import com.renvifen.studentclient.video.bean.VideoStopEvent;
import com.squareup.otto.Subscribe;

import java.io.File;

public class VideoBackgroundSevice extends Service implements Runnable {

	private Handler handler = new Handler();
	
	/**
	 * Elapsed seconds of the current recording, one per tick; reset to 0 only on stop.
	 */
	private int continueTime = 0;
	/**
	 * False from the first start until the next stop; stopVideo saves and uploads only while this
	 * is false.
	 */
	private boolean isStop = true;
	private boolean isRecord = false;
	private String recordFilePath;
	
	private RecordFileTableHelper helper;
	private RecordFileInfo recordFileInfo;

	@Override
	public void onCreate() {
		super.onCreate();
		BusProvider.getInstance().register(this);
		helper = new RecordFileTableHelper(MyDBHelper.getDBHelperInstance(this));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		stopRunable();
		BusProvider.getInstance().unregister(this);
		super.onDestroy();
	}

	public String getVideoFilePath() {
   		return recordFilePath;
   	}
	
	public void setVideoFilePath(String recordFilePath) {
		this.recordFilePath = recordFilePath;
	}
	
	@Subscribe
	public void startVideo(VideoStartEvent stratEvent){
		// A start during a recording restarts the tick loop at once with the same file and time;
		// removing the pending callback first leaves only one queued, so seconds are not counted
		// twice.
		if(isRecord){
			stopRunable();
			postRunable(false);
		}else{
			isRecord = true;
			isStop = false;
			
			if(stratEvent != null){
				String filePath = stratEvent.getFilePath();
		        setVideoFilePath(filePath);//文件存储路径
		        boolean isExistFile = FileUtils.isExistFile(filePath);
				if(!isExistFile){
					FileUtils.createFile(filePath);
				}
				// Publishing the path lets the copy dialog leave the file being written out of its
				// list.
				VideoFilePathConfig.RemotePath = filePath;
		        recordFileInfo = new RecordFileInfo();
		        recordFileInfo.setFilePath(filePath);
		        File file = new File(filePath);
		        String fileName = file.getName();
		        String loacalFilePath = getVideoFilePath();
		        // Announces the new file with time 0 and size -1 before any tick runs.
		        sendVideoInfo(0, -1, loacalFilePath);
		        recordFileInfo.setFileName(fileName);
		        postRunable(false);
			}
		}
	}
	
	@Subscribe
	public void pauseVideo(VideoPauseEvent pauseEvent){
		if(pauseEvent != null){
			boolean isPause = pauseEvent.isPause();
			// Pausing only removes the pending tick, so continueTime is kept; resuming reposts at
			// once only while a recording is active.
			if(isPause){
				stopRunable();
			}else if(isRecord){
				stopRunable();
				postRunable(false);
			}
		}
	}
	
	@Subscribe
    public void onLoginChange(LoginChangeEvent ce){
    	LoginState state = LoginState.getInstance();
        if(!state.isLogin())
        {
        	stopVideo(new VideoStopEvent());
        }
    }
	
	@Subscribe
	public void stopVideo(VideoStopEvent recordEvent){
		// Cleared even when nothing was running, but saving and upload happen once per start
		// because isStop is set at the end.
		isRecord = false;
		if(!isStop){
			if(recordEvent != null){
				stopRunable();
				// The saved duration is the tick count reached, for example 5 after five ticks,
				// even if the last tick ran less than a second ago.
				recordFileInfo.setTimeLength(continueTime);
				insertFileInfoToDb(recordFileInfo);
				handler.removeCallbacks(this);
				setContinueTime(0);
				upLoadFile();
				
				VideoFilePathConfig.LastRemotePath = VideoFilePathConfig.RemotePath;
				VideoFilePathConfig.RemotePath = "";
			}
			isStop = true;
		}
	}
	
	public void insertFileInfoToDb(RecordFileInfo info) {
		if (helper != null) {
			helper.insertRecordFileInfo(info);
		}
	}
	
	public void sendVideoInfo(long time,long size,String name){
		if(NetService.getNetService() != null){
			LTaskStation lTaskStation = NetService.getNetService().getMtasks();
			if(lTaskStation != null){
				LTaskCommonCmd lTaskCommonCmd = (LTaskCommonCmd) lTaskStation.getTask(4104);
				lTaskCommonCmd.fullvideoSendInfo(time, size, name);
			}
		}
	}

	@Override
	public void run() {
		String recordPath = getVideoFilePath();
		// With no path set the tick does not reschedule itself, which ends the loop.
		if (!TextUtils.isEmpty(recordPath)) {
			String fileName = FileUtils.getFileName(recordPath);
			long size = 0;
			int time = getContinueTime();
			// Sends on even counts only: ticks with time 0, 1, 2, 3 send at 0 and 2, always with a
			// size of 0.
			if (time % 2 == 0) {// 2秒发送一次数据
				sendVideoInfo(time, size, fileName);
			}
			// Reschedules before incrementing; the increment still finishes in this call, before
			// the next tick can run on the same handler thread.
			postRunable(true);
			time++;
			continueTime = time;
		}
	}
    
    public int getContinueTime() {
   		return continueTime;
   	}
    
	public void setContinueTime(int continueTime) {
		this.continueTime = continueTime;
	}
    
    public void increaseContinueTime(){
    	int time = getContinueTime();
    	time++;
    	setContinueTime(time);
    }
    
    /**
     * The immediate post serves starts and resumes; the one-second delay is used only when the
     * tick reschedules itself.
     */
    public void postRunable(boolean isDelay){
        final int delayTime = 1000;
        if (isDelay) {
            handler.postDelayed(this, delayTime);
        } else {
            handler.post(this);
        }
    }
    
    public void stopRunable(){
    	handler.removeCallbacks(this);
    }
    
    public void upLoadFile(){
    	// Nothing is uploaded when the net service is absent, so the file then stays local.
    	StudentCoreNetService service = (StudentCoreNetService)StudentCoreNetService.getNetService();
    	if(service != null){
    		String remoteTargetDir = VideoPathConfig.VideoSubmitPath;
    		String loacalFilePath = getVideoFilePath();
    		service.uploadAssignPlayFile(loacalFilePath, remoteTargetDir, 4);
    	}
    }
}
