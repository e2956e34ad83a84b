/*
 * Lazily created singleton that streams a URL's content into a local file in 1 MiB chunks. It
 * reports start, running byte count and completion to an optional DownloadInterface. A cancel
 * flag, reset at the start of each download and set through setCancelDownload, stops the read loop
 * between chunks, after which the partial file is kept and onSuccess still fires. Exceptions from
 * connecting, reading or writing propagate to the caller.
 */
package com.renvifen.lib.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class UrlConnectionUtil {
	private static UrlConnectionUtil instance = null;
	static Object object = new Object();
	/**
	 * Checked before each read in downLoadFile; setting it true ends the loop once the current
	 * chunk is written.
	 */
	private boolean isCancelDownload = false;

	private UrlConnectionUtil() {

	}

	public static UrlConnectionUtil getInstance() {
		if (instance == null) {
			synchronized (object) {
				instance = new UrlConnectionUtil();
			}
		}
		return instance;
	}

	public boolean isCancelDownload() {
		return isCancelDownload;
	}

	public void setCancelDownload(boolean isCancelDownload) {
		this.isCancelDownload = isCancelDownload;
	}

	/**
	 * 下载文件
	 * 
	 * @param urlStr
	 *            地址
	 * @param destinationPath
	 *            下载到指定的路径
	 * @param downloadInterface
	 *            下载接口 可以是null
	 * @throws Exception
	 */
	public void downLoadFile(String urlStr, String destinationPath,
			DownloadInterface downloadInterface) throws Exception {
		// Resets the flag so a cancel left over from an earlier download does not stop this one at
		// once.
		setCancelDownload(false);
		URL url = new URL(urlStr);
		URLConnection connection = url.openConnection();
		// The connect timeout is 3000 ms.
		connection.setConnectTimeout(1000 * 3);
		connection.connect();
		InputStream inputStream = connection.getInputStream();
		// getContentLength returns -1 when the server sends no length or it exceeds int range, and
		// that -1 reaches onProgress as totalSize.
		int totalLenth = connection.getContentLength();
		// FileOutputStream creates the destination file or truncates an existing one.
		FileOutputStream fileOutputStream = new FileOutputStream(new File(
				destinationPath));
		// 1M 缓冲
		byte[] buff = new byte[1024 * 1024 * 1];
		int len;
		int bytesWritten = 0;
		if (downloadInterface != null) {
			downloadInterface.onStart();
		}
		while (!isCancelDownload) {
			// read fills up to the buffer size and returns -1 at end of stream.
			len = inputStream.read(buff);
			if (len == -1) {
				break;
			}
			bytesWritten += len;
			fileOutputStream.write(buff, 0, len);
			if (downloadInterface != null) {
				downloadInterface.onProgress(bytesWritten, totalLenth);
			}
		}
		// Reached both at end of stream and after cancellation, so onSuccess follows in either
		// case.
		fileOutputStream.close();
		inputStream.close();
		if (downloadInterface != null) {
			downloadInterface.onSuccess();
		}
	}

	/**
	 * 
	 * 下载接口回调
	 * 
	 * @ClassName: DownloadInterface
	 * 
	 */
	public interface DownloadInterface {
		/**
		 * 当下载开始的时候回调
		 */
		void onStart();

		/**
		 * 当下载成功的时候回调
		 */
		void onSuccess();

		/**
		 * 当下载失败的时候回调
		 */
		void onFailure();

		/**
		 * 当下载进度发生改变时回调
		 * 
		 * @param transReadSize
		 *            已经下载的文件大小
		 * @param totalSize
		 *            总的文件大小
		 */
		void onProgress(int transReadSize, int totalSize);

	}

}
