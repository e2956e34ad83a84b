/*
 * Callbacks for a TCP file transfer, each keyed by the remote address: start with name and size,
 * progress, end, and error.
 */
package com.renvifen.file;

/**
 * @描述 ：接收文件时的回调
 * 
 */
public interface TCPFileTransportListener {
	public void onStartFile(String remoteIp, String strFileName, long thisFileSize);

	public void udpateProgress(String remoteIp, long transportSize);

	public void onFileTransportEnd(String remoteIp);

	public void onHappenError(String peerAddr, String strError);
}
