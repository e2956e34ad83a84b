/*
 * Callback set for one download, reporting start, bytes written against the total, and the HTTP
 * result with the local file.
 */
package com.valdetra.studentclient.network.disk;

import java.io.File;

import org.apache.http.Header;

public interface IDownloadInterface {
	//开始下载时调用此回调
	public void onStart();
	
	//成功回调
	public void onSuccess(int statusCode, Header[] headers, File binaryData);
	
	//失败
	public void onFailure(int statusCode, Header[] headers, Throwable error ,File binaryData);
	
	public void onProgress(long byteWriten, long totalBytes);
}
