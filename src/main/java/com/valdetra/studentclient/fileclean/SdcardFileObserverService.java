/*
 * Watches free SD card space in the background and measures or deletes paths on request from the
 * UI bus. A HandlerThread loop checks free space every 20 seconds and posts a low-space flag.
 * Request events start an AsyncTask for sizing or a plain thread for deletion. Worker threads hand
 * each response to mHandler, which onCreate builds on the main thread, so bus events are posted
 * from there. Deletion reports each file, each finished listed directory and a final null finish,
 * and it stops early once a cancel event sets isStop.
 */
package com.valdetra.studentclient.fileclean;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.valdetra.studentclient.events.SdcardObserverRequestEvent;
import com.valdetra.studentclient.events.SdcardObserverResponseEvent;
import com.valdetra.studentclient.events.SdcardObserverResponseEvent.SdcardObserverResponseEventCmd;
import com.renvifen.lib.entity.FileInformation;
import com.renvifen.lib.sdcard.Util;
import com.renvifen.lib.utils.BusProvider;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.List;

public class SdcardFileObserverService extends Service {

	/**
	 * One instance is filled in and posted for every progress event, rather than a new object for
	 * each file.
	 */
	private FileInformation fileInformation;
	private Handler mHandler;
	private static Util.SDCardInfo cardInfo;
	private final long PERIOD = 20 * 1000;
	/**
	 * This is compared against free bytes divided by 1024*1024, so the unit is megabytes; for
	 * example, 150 MB free gives 150 < 200, so the warning flag is true.
	 */
	private final long WARNING_SIZE = 200; // 200M
	boolean isStop = false;
	/**
	 * Directories with this name are skipped when measuring, and when clearing the first level of
	 * a listed directory.
	 */
	private final String mExcludeDir = "file_rec_send";
	private HandlerThread handlerThread;
	private Handler handler;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		fileInformation = new FileInformation();
		mHandler = new Handler();
		BusProvider.getUIInstance().register(this);

		handlerThread = new HandlerThread("fileClean");
		handlerThread.start();
		// Each message runs one check and then schedules the next message PERIOD later, so the
		// loop keeps itself going until the looper quits.
		handler = new Handler(handlerThread.getLooper(), new Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				checkSdcardSize();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						handler.sendEmptyMessage(0);
					}
				}, PERIOD);
				return false;
			}
		});
		// This runs the first check at once instead of waiting a full period.
		handler.sendEmptyMessage(0);
	}

	private void checkSdcardSize() {
		// The result is kept in a field because the posted runnable reads it later on the main
		// thread.
		cardInfo = Util.getSDCardInfo();
		if (cardInfo != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BusProvider
							.getUIInstance()
							.post(new SdcardObserverResponseEvent(
									SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_warning,
									cardInfo.free / (1024 * 1024) < WARNING_SIZE));

				}
			});

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
		try {
			// Quitting the looper ends the self-rescheduling 20-second check cycle.
			handlerThread.quit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Subscribe
	public void onEvent(SdcardObserverRequestEvent event) {
		switch (event.getCmd()) {
		// caculate
		case SdcardObserverEventCmd_request_cacul:
			// Sizing runs off the main thread, while onPostExecute runs on the main thread, so the
			// result is posted there directly without mHandler.
			new AsyncTask<Object, Void, Long>() {

				@Override
				protected Long doInBackground(Object... params) {
					return caculDirectionSize((String) params[0]);
				}

				@Override
				protected void onPostExecute(Long result) {
					super.onPostExecute(result);
					BusProvider.getUIInstance().post(
							new SdcardObserverResponseEvent(
									SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_cacul,
									result));
				}

			}.execute(event.getArgs());
			break;
		// delete
		case SdcardObserverEventCmd_request_delete:
			final List<FileDirectoryInfo> param = (List<FileDirectoryInfo>) event
					.getArgs();
			// The flag is reset before starting, so an earlier cancel does not stop this new
			// deletion.
			isStop = false;
			new Thread(new Runnable() {

				@Override
				public void run() {
					deleteDirection(param);
				}
			}).start();
			break;
		case SdcardObserverEventCmd_request_cancel_delete:
			isStop = true;
			break;
		default:
			break;
		}
	}

	/**
	 * For each entry, missing paths are skipped and plain files are deleted. Directories have
	 * their children removed, but the listed directory itself is kept.
	 */
	public void deleteDirection(List<FileDirectoryInfo> paths) {
		if (paths != null) {
			for (FileDirectoryInfo path : paths) {
				final File file = new File(path.getPath());
				// 如果不存在,不做任何处理
				if (!file.exists()) {
					continue;
				}
				// Cancel is checked before each existing entry and after each child, so the file
				// being deleted at that moment is still finished.
				if (isStop) {
					break;
				}
				// 如果是目录,则获取目录下的所有文件
				if (file.isDirectory()) {
					File[] sub = file.listFiles();
					fileInformation.setParentPath(path.getPath());
					for (int i = 0; sub != null && i < sub.length; i++) {
						File f = sub[i];
						// 如果f不为空
						if (f != null) {
							// 如果f是文件夹，则递归
							if (f.isDirectory()) {
								if (!f.getName().equals(mExcludeDir)) {
									deleteDirectory(f.getAbsolutePath());
								}
							}
							// 如果f是文件,则删除
							else {
								deleteSingleFile(f.getAbsolutePath());
							}
						}
						if (isStop) {
							break;
						}
					}
					// This posts one finished event per listed directory, carrying its path; the
					// event after the loop carries null to mark the end of the whole list, even
					// after a cancel.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							BusProvider.getUIInstance().post(
									new SdcardObserverResponseEvent(
											SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_finished,
											file.getAbsolutePath()));
						}
					});
				}
				// 如果是文件,直接删除
				else {
					deleteSingleFile(file.getAbsolutePath());
				}

			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					BusProvider
							.getUIInstance()
							.post(new SdcardObserverResponseEvent(
									SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_finished,
									null));
				}
			});
		}
	}

	/**
	 * Deletes all contents recursively and then the directory itself. It returns true only when
	 * that final delete succeeds. The mExcludeDir name is not checked here, so nested directories
	 * with that name are removed too.
	 */
	public boolean deleteDirectory(String path) {
		boolean flag = false;
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		File dirToDelete = new File(path);
		if (dirToDelete.exists() && dirToDelete.isDirectory()) {
			flag = true;
			File[] files = dirToDelete.listFiles();
			// listFiles gives null when the directory cannot be read; nothing is deleted and false
			// is returned.
			if (files == null) {
				return false;
			}
			for (File file : files) {
				if (file != null) {
					if (!file.isDirectory()) {
						flag = deleteSingleFile(file.getAbsolutePath());
					} else {
						flag = deleteDirectory(file.getAbsolutePath());
					}
				}
			}
			if (flag) {
				if (dirToDelete.delete()) {
					return true;
				} else {
					return false;
				}
			}
		}
		return flag;
	}

	/**
	 * Posts a progress event, pauses, then deletes the file. It returns true whenever the file
	 * existed, whatever delete() reports.
	 */
	public boolean deleteSingleFile(String path) {
		boolean flag = false;
		final File file = new File(path);
		if (file.exists()) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					fileInformation.setName(file.getAbsolutePath());
					fileInformation.setFileSize(file.length());
					BusProvider
							.getUIInstance()
							.post(new SdcardObserverResponseEvent(
									SdcardObserverResponseEventCmd.SdcardObserverResponseEventCmd_response_process,
									fileInformation));
				}
			});
			try {
				// Each file costs at least 100 ms, so 50 files take at least 5 seconds.
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			file.delete();
			flag = true;
		}
		return flag;
	}

	/**
	 * Sums file lengths recursively and skips subdirectories named mExcludeDir. A plain file gives
	 * its own length; a null, empty or missing path gives 0.
	 */
	public long caculDirectionSize(String path) {
		long totalSize = 0;
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				if (file.isDirectory()) {
					File[] files = file.listFiles();
					// An unreadable directory lists as null and adds nothing to the total.
					if (files != null) {
						for (int i = 0; i < files.length; i++) {
							if (files[i] != null) {
								if (files[i].isDirectory()) {
									if (!files[i].getName().equals(mExcludeDir)) {
										totalSize += caculDirectionSize(files[i]
												.getAbsolutePath());
									}
								} else {
									totalSize += files[i].length();
								}
							}

						}
					}
				} else {
					totalSize = file.length();
				}
			}
		}
		return totalSize;
	}
}
