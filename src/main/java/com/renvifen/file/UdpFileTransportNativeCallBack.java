package com.renvifen.file;

/**
 * @描述 ：使用UDT 发送文件、接收文件Native接口回调
 * 
 */
public interface UdpFileTransportNativeCallBack {
	/**
	 * 发送文件时
	 * 
	 * @param percent
	 */
	public void NotifySendProcess(float percent);

	/**
	 * 发送结束
	 */
	public void NotifySendCompleted();

	/**
	 * 接收文件时进度
	 * 
	 * @param percent
	 */
	public void NotifyReceiveProcess(float percent);

	/**
	 * 接收完毕
	 */
	public void NotifyReceiveCompleted();

	/**
	 * 接收到文件大小
	 * 
	 * @param size
	 */
	public void NotifyReceiveFileSize(long size);

	/**
	 * 接收到文件名
	 * 
	 * @param name
	 */
	public void NotifyReceiveFileName(String name);
}
