package com.valdetra.studentclient;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.renvifen.RenvifenApplication;
import com.renvifen.file.NativeUdpFileTransportManager;
import com.renvifen.file.UdpFileProgressUpdateAdapter;
import com.renvifen.lib.entity.FileTranslateEntity;
import com.renvifen.lib.net.BaseService;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileReceiverService extends BaseService {
	/**
	 * 1024 * 1024 * 50 = 52,428,800 bytes must stay free after an incoming file, or sdcard_full is
	 * broadcast.
	 */
	private static int DEFAULT_LEFT_MIN_SIZE = 1024 * 1024 * 50;
	private NativeUdpFileTransportManager fileTransportManager = new NativeUdpFileTransportManager();
	/**
	 * Wrapped so that single add, remove and clear calls are synchronized.
	 */
	private List<FileTranslateEntity> translateEntities = Collections.synchronizedList(new ArrayList<FileTranslateEntity>());

	public List<FileTranslateEntity> getTranslateEntities() {
		return translateEntities;
	}

	private boolean isReceiving = false;
	/**
	 * The file currently being received; NotifyReceiveFileName replaces it and startNativeReceiver
	 * resets it to null.
	 */
	FileTranslateEntity fileTranslateEntity;

	/**
	 * The UDP File Transport progress update
	 */
	public UdpFileProgressUpdateAdapter fileProgressUpdateAdapter = new UdpFileProgressUpdateAdapter() {
		long lastUpdateTime = 0;
		Intent update = new Intent("file_rec_update_prgress");
		Intent complete = new Intent("file_rec_complete");
		Intent start = new Intent("file_rec_start");
		Intent sdFull = new Intent("sdcard_full");

		public void NotifyReceiveProcess(float percent) {
			super.NotifyReceiveProcess(percent);
			if (fileTranslateEntity != null) {
				// percent runs 0 to 100: 25.0 of a 4,000,000-byte file gives 1,000,000.
				fileTranslateEntity.setTranslateSize((int) ((percent / 100.0f) * fileTranslateEntity.fileTotalSize));
				// 更新过程不能做耗时操作,可以在完成后再处理
				fileTranslateEntity.pecent = percent;
				// 进行broadcast receiver 通知
				if (SystemClock.uptimeMillis() - lastUpdateTime > 500) {
					LocalBroadcastManager.getInstance(FileReceiverService.this)
							.sendBroadcast(update);
					lastUpdateTime = SystemClock.uptimeMillis();
				}
			}
		};

		public void NotifyReceiveCompleted() {
			super.NotifyReceiveCompleted();
			// Relies on NotifyReceiveFileName having set fileTranslateEntity before completion.
			fileTranslateEntity
					.setTranslateSize(fileTranslateEntity.fileTotalSize);
			fileTranslateEntity.pecent = 100;
			LocalBroadcastManager.getInstance(FileReceiverService.this)
					.sendBroadcast(complete);
			SdcardMananger.syncSdCardFilesToExternalDatabase(getApplicationContext());
		};

		public void NotifyReceiveFileSize(long filesize) {
			super.NotifyReceiveFileSize(filesize);
			if (fileTranslateEntity != null) {
				fileTranslateEntity.setFileTotalSize(filesize);
			}

			// checkLeftSize returns 0 when storage is missing, so every file then triggers
			// sdcard_full. Only a broadcast is sent; receiving goes on.
			if ((FileReceiverService.checkLeftSize() - filesize) < DEFAULT_LEFT_MIN_SIZE) {
				// call the UI
				LocalBroadcastManager.getInstance(FileReceiverService.this)
						.sendBroadcast(sdFull);
			}
		};

		private FileTranslateEntity findFile(String fileName) {
			for (FileTranslateEntity entity : translateEntities) {
				if(entity.filePath.equals(fileName)){
					return entity;
				}
			}
			return null;
		}
		
		public void NotifyReceiveFileName(String filename) {
			super.NotifyReceiveFileName(filename);
			fileTranslateEntity = null;
			FileTranslateEntity entity = new FileTranslateEntity();
			entity.fileName = HelperUtils.getFileName(filename);
			entity.filePath = filename;
			entity.sender = getString(R.string.teacher_name);
			//some file not finished close. so need remove current file
			FileTranslateEntity temp = findFile(filename);
			if(temp!=null){
				translateEntities.remove(temp);
			}
			
			translateEntities.add(entity);
			fileTranslateEntity = entity;
			LocalBroadcastManager.getInstance(FileReceiverService.this)
					.sendBroadcast(start);
		};

	};

	private static FileReceiverService fileReceiverService=null;

	/**
	 * Null until onCreate runs; holds the most recently created service.
	 */
	public static FileReceiverService getFileService() {
		return fileReceiverService;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		fileReceiverService = this;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public FileTranslateEntity getFileTranslateEntity() {
		return fileTranslateEntity;
	}

	public void setFileTranslateEntity(FileTranslateEntity fileTranslateEntity) {
		this.fileTranslateEntity = fileTranslateEntity;
	}

	public void startNativeReceiver(String teacherIp, int port) {
		// Repeated calls do nothing while receiving. If any step throws, isReceiving stays false
		// and a later call retries.
		if (!isReceiving) {
			try {
				fileTranslateEntity = null;
				translateEntities.clear();
				
				fileTransportManager.InitializeRecv(RenvifenApplication.LOCAL_IP,
						teacherIp, port, fileProgressUpdateAdapter);
				fileTransportManager.NetStartReceiverThread();
				fileTransportManager
						.NetReceiveFile(RenvifenApplication.REAL_FILE_RECVSEND_PATH);
				isReceiving = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void closeNativeReceiver() {
		try {
			if (isReceiving) {
				// Cleared before stopping, so a throw below still lets startNativeReceiver run
				// again.
				isReceiving = false;
				fileTransportManager.NetStopReceiverThread();
				fileTransportManager.UnInitializeRecv();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		closeNativeReceiver();
		translateEntities.clear();
		// After this, getTranslateEntities returns null.
		translateEntities = null;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static double checkLeftSize() {
		// Stays 0 when the storage directory does not exist.
		double leftsize = 0.0;
		File file = new File(Environment.getExternalStorageDirectory().getPath());
		if (file.exists()) {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			// API 19 and up read available bytes directly; older ones multiply blocks by block
			// size, e.g. 1000 × 4096 = 4,096,000, in double to avoid int overflow.
			if (Build.VERSION.SDK_INT > 18) {
				leftsize = stat.getAvailableBytes();
			} else {
				double sdcard = stat.getAvailableBlocks();
				double size = stat.getBlockSize();
				leftsize = sdcard * size;
			}
		}
		return leftsize;
	}
}
