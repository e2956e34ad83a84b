/*
 * Process-wide singleton that runs net-disk uploads and downloads one file at a time. uploadFiles
 * records every file in the public uploadFiles list and starts the first. Each success or failure
 * callback then polls the next file from the same LinkedList and starts it, until the list is
 * empty. Progress is written onto each NetDiskFile and reported at most about every two seconds,
 * plus once on success. Uploads report through a local UPLOAD_ACTION broadcast and downloads
 * through a global "DOWNLOAD_ACTION" one. Request handles are kept by file id so cancelUpload and
 * canceldownload can cancel them.
 */
package com.valdetra.studentclient.network.disk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.entity.NetDiskFile;
import com.renvifen.lib.thread.LocalThreadPool;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.sdk.R;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class UploadDownloadManager {
	private UploadDownloadManager() {
	};

	/**
	 * Keyed by NetDiskFile.getId(); an upload's entry is removed in its onSuccess callback.
	 */
	private LinkedHashMap<String, RequestHandle> uploadRequests = new LinkedHashMap<String, RequestHandle>();
	private LinkedHashMap<String, RequestHandle> downLoadRequests = new LinkedHashMap<String, RequestHandle>();
	private INetDiskInterface diskInterface = new NetDiskImpl();
	private static UploadDownloadManager instance = null;
	public static Object object = new Object();
	/**
	 * Returned as-is by the getters and read directly by list adapters, so changes here show up in
	 * the UI after a redraw.
	 */
	public List<NetDiskFile> uploadFiles = new ArrayList<NetDiskFile>();
	public List<NetDiskFile> downloadFiles = new ArrayList<NetDiskFile>();
	/**
	 * Downloads not yet started; downLoadFiles clears it first, which drops any unstarted files
	 * from an earlier batch.
	 */
	public LinkedList<NetDiskFile> downloadTempFiles = new LinkedList<NetDiskFile>();

	public List<NetDiskFile> getUploadFiles() {
		return uploadFiles;
	}

	public List<NetDiskFile> getDownloadFiles() {
		return downloadFiles;
	}

	/**
	 * Lazily creates the single instance, taking the shared object lock for the construction.
	 */
	public static UploadDownloadManager getInstance() {
		if (instance == null) {
			synchronized (object) {
				instance = new UploadDownloadManager();
			}
		}
		return instance;
	}

	/**
	 * 依次上传文件
	 * 
	 * @param context
	 * @param user_id
	 * @param listId
	 * @param linkedList
	 * @throws Exception 
	 */
	public void uploadFiles(final Context context, String user_id,
			String listId, LinkedList<NetDiskFile> linkedList) throws Exception {
		// A null context or a null or empty list returns without doing anything or throwing.
		if (context == null || linkedList == null || linkedList.isEmpty()) {
			return;
		}
		for (int i = 0; i < linkedList.size(); i++) {
			NetDiskFile diskFile = linkedList.get(i);
			diskFile.setUserId(user_id);
			diskFile.setListId(listId);
			// contains and remove use equals, so a file already present moves to the end instead
			// of appearing twice: [A, B] plus a batch [A] gives [B, A].
			if (uploadFiles.contains(diskFile)) {
				uploadFiles.remove(diskFile);
			}
			uploadFiles.add(diskFile);
		}
		// poll takes the first file off the list and leaves the rest for the callbacks. An
		// exception from this first upload reaches the caller, while later ones are caught inside
		// the callbacks.
		final NetDiskFile diskFile = linkedList.poll();
		if (diskFile != null) {
			diskFile.setUserId(user_id);
			diskFile.setListId(listId);
			upload(context, diskFile, linkedList);
		}
	}

	private void upload(final Context context, final NetDiskFile diskFile,
			final LinkedList<NetDiskFile> linkedList) throws Exception {
		// The file type is sent as the decimal string of NetDiskFile.getFileType for the local
		// path.
		RequestHandle handle = diskInterface.uploadFileToServer(
				diskFile.getUserId(), diskFile.getListId(), String
						.valueOf(NetDiskFile.getFileType(diskFile.getPath())),
				diskFile, new IUploadInterface() {
					// The throttle clock belongs to each request, so it starts when that file's
					// request is created.
					long lastUpdateTime = System.currentTimeMillis();

					@Override
					public void onStart() {
					}

					@Override
					public void onProgress(Object object, long bytesWritten,
							long totalSize) {
						if (object != null) {
							NetDiskFile diskFile = (NetDiskFile) object;
							// Example: 512 of 2048 bytes written gives 0.25 × 100 = 25.0.
							float progress = (float) ((Float
									.valueOf(bytesWritten) / Float
									.valueOf(totalSize)) * 100.0);
							diskFile.setProgress(progress);
							// 更新频率2s
							long time = System.currentTimeMillis();
							if (time - lastUpdateTime >= 2000) {
								lastUpdateTime = System.currentTimeMillis();
								Intent intent = new Intent(UpLoadListFragment.UPLOAD_ACTION);
								intent.putExtra("diskFile", diskFile);
								LocalBroadcastManager
										.getInstance(context)
										.sendBroadcast(intent);
							}
						}
					}

					@Override
					public void onSuccess(Object object, int statusCode,
							Header[] headers, byte[] responseBody) {
						uploadRequests.remove(diskFile.getId());
						// The next upload is chained only when the callback supplies a non-null
						// file object; with null the chain stops here.
						if (object != null) {
							NetDiskFile uploaded = (NetDiskFile) object;
							uploaded.setProgress(100);
							Intent intent = new Intent(UpLoadListFragment.UPLOAD_ACTION);
							intent.putExtra("diskFile", uploaded);
							LocalBroadcastManager
									.getInstance(context)
									.sendBroadcast(intent);
							NetDiskFile next = linkedList.poll();
							// If starting the next file throws, that file is skipped and the
							// following one is tried, so one bad file does not stop the rest of
							// the batch.
							while (next != null) {
								try {
									upload(context, next, linkedList);
									break;
								} catch (Exception e) {
									e.printStackTrace();
									next = linkedList.poll();
								}
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// A failure leaves progress unchanged, sends no broadcast and moves
						// straight on to the next queued file.
						NetDiskFile diskFile = linkedList.poll();
						while (diskFile != null) {
							try {
								upload(context, diskFile, linkedList);
								break;
							} catch (Exception e) {
								e.printStackTrace();
								diskFile = linkedList.poll();
							}
						}
					}
				});
		// The handle is stored after uploadFileToServer returns, keyed by the file's id.
		uploadRequests.put(diskFile.getId(), handle);
	}

	/**
	 * 取消上传
	 * 
	 * @param diskFile
	 */
	public void cancelUpload(NetDiskFile diskFile) {
		// If no handle is stored for the id, because the file has finished or was never started,
		// nothing happens.
		RequestHandle requestHandle = uploadRequests.get(diskFile.getId());
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
	}

	/**
	 * 取消下载
	 * 
	 * @param diskFile
	 */
	public void canceldownload(NetDiskFile diskFile) {
		RequestHandle requestHandle = downLoadRequests.get(diskFile.getId());
		if (requestHandle != null) {
			requestHandle.cancel(true);
		}
	}

	public void downLoadFiles(final Context context,
			final LinkedList<NetDiskFile> linkedList) {
		if (context == null || linkedList == null || linkedList.isEmpty()) {
			return;
		}
		downloadTempFiles.clear();
		for (int i = 0; i < linkedList.size(); i++) {
			NetDiskFile item = linkedList.get(i);
			if (downloadFiles.contains(item)) {
				downloadFiles.remove(item);
			}
			// Every requested file restarts at progress 0 and follows the same move-to-end rule as
			// uploads.
			item.setProgress(0);
			downloadFiles.add(item);
			downloadTempFiles.add(item);
		}
		final NetDiskFile diskFile = downloadTempFiles.poll();
		if (diskFile != null) {
			download(context, diskFile);
		}
	}

	/**
	 * 解析目标文件，确保其位于下载目录内
	 */
	private static File resolveInDirectory(String baseDir, String name)
			throws IOException {
		// The separator is added so a sibling such as "/data/dl2" cannot pass a prefix check
		// against "/data/dl". Example: baseDir "/data/dl/" gives basePath "/data/dl/", and name
		// "../x" resolves to "/data/x", which fails the check and throws.
		String basePath = new File(baseDir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		File target = new File(baseDir + name).getCanonicalFile();
		if (!target.getPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + name);
		}
		return target;
	}

	/**
	 * @param context
	 * @param item
	 */
	private void download(final Context context, final NetDiskFile item) {
		try {
			File file = new File(NetDiskUtil.desPath);
			if(!file.exists()){
				file.mkdirs();
			}
			// The output stream is opened before the request is made, so a rejected name or an
			// unwritable folder lands in the catch below.
			final FileOutputStream fileOutputStream = new FileOutputStream(
					resolveInDirectory(NetDiskUtil.desPath, item.getName()));
			RequestHandle handle = diskInterface.downLoadNetDiskFiles(context,
					item.getName(), item.getPath(), new IDownloadInterface() {
						long lastUpdateTime = System.currentTimeMillis();
						@Override
						public void onStart() {
						}

						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							// Example: 1000 of 4000 bytes gives 25.0; this throttle uses > 2000,
							// while uploads use >= 2000.
							float progress = (float) ((Float
									.valueOf(bytesWritten) / Float
									.valueOf(totalSize)) * 100.0);// 获取传输百分比
							item.setProgress(progress);
							long time = System.currentTimeMillis();
							if(time - lastUpdateTime > 2000){
								lastUpdateTime = System.currentTimeMillis();
								// 发送广播
								Intent intent = new Intent("DOWNLOAD_ACTION");
								intent.putExtra("downloadFile", item);
								// This goes through Context.sendBroadcast, which is a global
								// broadcast, unlike the local broadcast used for uploads.
								context.sendBroadcast(intent);
							}
						}

						@Override
						public void onSuccess(int statecode, Header[] headers,
								final File file) {
							downLoadRequests.remove(item.getId());
							// 将文件流拷贝到到目标文件
							LocalThreadPool.getThreadPool().exeTask(
									new Runnable() {
										@Override
										public void run() {
											FileInputStream fileInputStream = null;
											try {
												fileInputStream = new FileInputStream(
														file);
												byte[] b = new byte[4096];
												int i = 0;
												while ((i = fileInputStream
														.read(b)) != -1) {
													// 写到目的地
													fileOutputStream.write(b, 0,
															i);
												}
											} catch (IOException e) {
												e.printStackTrace();
											} finally {
												try {
													if (fileInputStream != null) {
														fileInputStream.close();
													}
													if (fileOutputStream != null) {
														fileOutputStream.flush();
														fileOutputStream
																.close();
													}
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
										}
									});
							// Progress 100 and its broadcast are set as soon as the copy is
							// queued, before the copy finishes, and the next download starts at
							// once.
							item.setProgress(100f);
							// 发送广播
							Intent intent = new Intent("DOWNLOAD_ACTION");
							intent.putExtra("downloadFile", item);
							context.sendBroadcast(intent);
							final NetDiskFile poll = downloadTempFiles.poll();
							if (poll != null) {
								download(context, poll);
							}
						}

						@Override
						public void onFailure(int statecode, Header[] headers,
								Throwable throwable, File file) {
							// A failure sends no broadcast; it only starts the next queued
							// download.
							final NetDiskFile poll = downloadTempFiles.poll();
							if (poll != null) {
								download(context, poll);
							}
						}
					});
			downLoadRequests.put(item.getId(), handle);
		} catch (Exception e) {
			e.printStackTrace();
			// On a synchronous failure the file is dropped from downloadFiles, a toast shows the
			// exception message, and the next queued file is tried through a nested download call.
			downloadFiles.remove(item);
			RenvifenApplication.getRenvifenApp().toast(
					ResourceUtils.getString(R.string.download_failed)
							+ (e != null ? e.getMessage() : ""));
			final NetDiskFile poll = downloadTempFiles.poll();
			if (poll != null) {
				download(context, poll);
			}
		}
	}
}
