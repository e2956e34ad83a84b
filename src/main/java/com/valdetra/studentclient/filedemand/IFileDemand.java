/*
 * Declares the file-demand operations; the network ones return a RequestHandle that callers can
 * keep to cancel or check the request.
 */
package com.valdetra.studentclient.filedemand;

import com.loopj.android.http.RequestHandle;

public interface IFileDemand {
	public RequestHandle searchFile(String key);

	/**
	 * 下载某个节点文件
	 */
	public RequestHandle downloadFile(String filePath,String save);

	/**
	 * 清除临时缓存
	 */
	public void clearCache();

	public RequestHandle getFileDemandData(String path, boolean isGetFolder)
			throws Exception;

}
