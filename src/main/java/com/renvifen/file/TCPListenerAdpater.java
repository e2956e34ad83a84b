/*
 * Gives every TCPFileTransportListener callback an empty body, so subclasses override only the
 * events they need; being abstract, it cannot be created directly.
 */
package com.renvifen.file;

/**
 * @描述 ：只是扩展 ，具体的功能没有实现
 * 
 */
public abstract class TCPListenerAdpater   implements TCPFileTransportListener{

	@Override
	public void onStartFile(String remoteIp, String strFileName,
			long thisFileSize) {
	}
	@Override
	public void udpateProgress(String remoteIp, long transportSize) {

	}

	@Override
	public void onFileTransportEnd(String remoteIp) {

	}
	@Override
	public void onHappenError(String peerAddr, String strError) {

	}
}
