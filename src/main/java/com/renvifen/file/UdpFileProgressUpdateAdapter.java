/*
 * Gives all six UdpFileTransportNativeCallBack methods empty bodies, so subclasses such as
 * NativeUdpFileTransportManager override only the progress, completion, size or name events they
 * need.
 */
package com.renvifen.file;

/**
 * @描述 ：只是扩展 ，具体的功能没有实现
 * 
 */
public abstract class UdpFileProgressUpdateAdapter implements UdpFileTransportNativeCallBack {

	@Override
	public void NotifySendCompleted() {
	}

	@Override
	public void NotifySendProcess(float percent) {

	}

	@Override
	public void NotifyReceiveProcess(float percent) {

	}

	@Override
	public void NotifyReceiveCompleted() {

	}

	@Override
	public void NotifyReceiveFileSize(long size) {

	}

	@Override
	public void NotifyReceiveFileName(String name) {

	}

}
