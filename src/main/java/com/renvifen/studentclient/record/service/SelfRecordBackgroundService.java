package com.renvifen.studentclient.record.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.db.MyDBHelper;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.record.bean.RecordFileInfo;
import com.renvifen.studentclient.record.bean.RecordFileNameUtils;
import com.renvifen.studentclient.record.bean.RecordFileTableHelper;
import com.renvifen.studentclient.record.bean.RecordPathConfig;
import com.renvifen.studentclient.record.bean.RecordSelfEvent;
import com.renvifen.studentclient.record.bean.RecordSelfStateEnum;
import com.renvifen.studentclient.record.bean.RecordSelfTimeEvent;
import com.renvifen.studentclient.record.bean.RecordUtils;
import com.renvifen.studentclient.record.bean.RecordingFilePathConfig;
import com.squareup.otto.Subscribe;

import java.io.File;

/**
 * The student's own recording from the bottom record bar (BottomRecordView). Start records the
 * local mix into the RecordVoice folder under RecordFileNameUtils' local mix name, through
 * RecordUtils on index RECINDEX_SELF; Pause and CancelPause pause and resume; Stop ends it and
 * keeps the file with the seconds the bar counted (RecordSelfTimeEvent) in RecordFileTable and
 * in the lesson's new recordings.
 */
public class SelfRecordBackgroundService extends Service {

	/** 录制类型：播放与麦克风混音 */
	private static final int RECORD_STYLE_MIX = 3;

	private RecordUtils recordUtils = new RecordUtils();
	private RecordFileTableHelper helper;
	private RecordFileInfo recordFileInfo;
	private int recordTime = 0;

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
		BusProvider.getInstance().unregister(this);
		stopRecord();
		super.onDestroy();
	}

	@Subscribe
	public void onRecordSelfEvent(RecordSelfEvent selfEvent) {
		if (selfEvent == null) {
			return;
		}
		RecordSelfStateEnum state = selfEvent.getStateEnum();
		if (state == RecordSelfStateEnum.Start) {
			startRecord();
		} else if (state == RecordSelfStateEnum.Pause) {
			recordUtils.fullrecordPause(true);
		} else if (state == RecordSelfStateEnum.CancelPause) {
			recordUtils.fullrecordPause(false);
		} else if (state == RecordSelfStateEnum.Stop) {
			stopRecord();
		}
	}

	@Subscribe
	public void onRecordSelfTimeEvent(RecordSelfTimeEvent timeEvent) {
		if (timeEvent != null) {
			recordTime = timeEvent.getRecordTime();
		}
	}

	private void startRecord() {
		if (recordFileInfo != null) {
			return;
		}
		String fileName = RecordFileNameUtils.getLocalMixRecordFileName();
		String filePath = RecordPathConfig.getRecDirByRecordVoice(true) + File.separator + fileName;
		recordTime = 0;
		recordFileInfo = new RecordFileInfo();
		recordFileInfo.setFileName(fileName);
		recordFileInfo.setFilePath(filePath);
		RecordingFilePathConfig.LocalMixPath = filePath;
		recordUtils.fullrecordStart(filePath, RECORD_STYLE_MIX, RecordUtils.RECINDEX_SELF);
	}

	private void stopRecord() {
		if (recordFileInfo == null) {
			return;
		}
		recordUtils.fullrecordStop();
		recordFileInfo.setTimeLength(recordTime);
		recordFileInfo.setFile(new File(recordFileInfo.getFilePath()));
		if (helper != null) {
			helper.insertRecordFileInfo(recordFileInfo);
		}
		StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
		if (service != null) {
			service.onAddNewRecord(recordFileInfo.getFilePath(), RecordUtils.RECINDEX_SELF);
		}
		RecordingFilePathConfig.LocalMixPath = "";
		recordFileInfo = null;
		recordTime = 0;
	}
}
