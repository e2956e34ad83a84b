/*
 * Deletes a two-level recording tree on a background thread: given a directory path, it removes
 * the files inside each immediate subdirectory and then that subdirectory.
 */
package com.valdetra.studentclient.newtongue.dialog;

import android.text.TextUtils;

import java.io.File;

public class RecordFileProcessor {

	/** 录音文件所在的目标路径 */
	private String targetPath;
	
	/**
	 * <p>录音文件处理类</p>
	 * @param path 目标路径
	 */
	public RecordFileProcessor(String path) {
		targetPath = path;
	}
	
	/** 删除录音文件 */
	public void deleteTargetFile() {
		if (!TextUtils.isEmpty(targetPath)) {
			File file = new File(targetPath);
			if (null != file && file.isDirectory()) {
				// 获取目标路径下的各个子目录
				final File[] dirs = file.listFiles();
				if (null != dirs) {
					// The work runs on a new thread, so the call returns before deletion ends; the
					// root itself is kept, and loose files directly under it are skipped.
					new Thread() {
						
						@Override
						public void run() {
							super.run();
							// 删除每个子目录中的文件，再删除该子目录
							for (File parent : dirs) {
								if (null != parent && parent.isDirectory()) {
									// 删除录音文件夹
									File[] audios = parent.listFiles();
									if (null != audios) {
										for (File audio : audios) {
											if (null != audio) {
												audio.delete();
											}
										}
									}
									parent.delete();
								}
							}
						}
					}.start();
				}
			}
		}
	}
}
