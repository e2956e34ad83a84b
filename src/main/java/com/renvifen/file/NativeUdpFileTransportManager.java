/*
 * Declares the native entry points for moving files over UDT: init and uninit calls for a receiver
 * and a sender, start and stop calls for sender and receiver threads, and per-file send, stop and
 * receive calls. Because it extends UdpFileProgressUpdateAdapter, the manager can pass itself as
 * the callback argument.
 */
package com.renvifen.file;

/**
 * @描述 ：使用UDT协议传输 发送方/接收方 C层句柄管理类
 * 
 */
public class NativeUdpFileTransportManager extends UdpFileProgressUpdateAdapter {
	/**
	 * Each constructor call loads the libraries; gnustl_shared comes first, before UDT and
	 * nativeRenvifenModule.
	 */
	public NativeUdpFileTransportManager() {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("UDT");
		System.loadLibrary("nativeRenvifenModule");
	}

	/**
	 * Every native method here declares throws Exception, so callers must handle failures raised
	 * from the native side.
	 */
	public native void InitializeRecv(String strIpAddress, String strDestDir, int nPort, UdpFileTransportNativeCallBack callBack) throws Exception;

	public native void UnInitializeRecv() throws Exception;

	public native boolean NetStartSenderThread(int nPort, int nThreadCount) throws Exception;

	public native void NetStopSenderThread() throws Exception;

	public native boolean NetStartReceiverThread() throws Exception;

	public native void NetStopReceiverThread() throws Exception;

	public native void NetSendFile(String filePath) throws Exception;

	public native void NetStopSendFile() throws Exception;

	public native void NetReceiveFile(String filePath) throws Exception;

	public native void NetSetDestDirectory(String strPath) throws Exception;

	public native void initUdpFileSender(String strIpAddress, String strDestDir, int nPort, UdpFileTransportNativeCallBack callBack) throws Exception;

	public native void UninitUdpFileSender() throws Exception;

}
