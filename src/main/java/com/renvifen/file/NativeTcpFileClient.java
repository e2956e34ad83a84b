/*
 * Java side of a native TCP file-sending client from the FileTranslate library. getTCPClient keeps
 * one shared instance in a static field and destroys any earlier one before creating the next.
 * stopTcpClient and sendFile act only while that field is set. The handle* methods instead work on
 * a native handle returned by handleCreateClient, so several clients can exist side by side
 * without touching the shared field.
 */
package com.renvifen.file;

/**
 * @描述 ：TCP文件传输客户端
 * 
 */
public class NativeTcpFileClient {
	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("FileTranslate");
	}

	private static NativeTcpFileClient fileClient = null;

	/**
	 * 获取TCP客户端一个全局的句柄，再次获取时会先销毁之前的句柄再重新创建
	 * 
	 * @return 创建失败时返回null
	 */
	public static NativeTcpFileClient getTCPClient(String strIpAddress, int nPort) {
		
		// Tearing down the old client first keeps at most one global native client alive.
		if(fileClient != null){
			fileClient.stopTcpClient();
		}
		fileClient = new NativeTcpFileClient();	
		// A CreateClient result of zero or below returns null, but the new object still stays in
		// the static field.
		return fileClient.CreateClient(strIpAddress, nPort) > 0  ? fileClient : null;
	}

	private NativeTcpFileClient() {}
	
	public static NativeTcpFileClient getHandleCreateClient(){
		return new NativeTcpFileClient();
	}

	public void stopTcpClient() {
		// The test reads the static field, not this instance, so calling this on any instance
		// destroys the native client only while a global one is set.
		if (fileClient != null) {
			DestroyClient();
		}
		fileClient = null;
	}

	public void sendFile(String strFile, String strTargetDir, TCPFileTransportListener fileTransportListener, String exts, String pre, int pre_type) {
		if (fileClient != null) {
			SendFile(strFile, strTargetDir, fileTransportListener, exts, pre, pre_type);
		}
	}

	private native int CreateClient(String strIpAddress, int nPort);

	private native void DestroyClient();

	private native void SendFile(String strFile, String strTargetDir, TCPFileTransportListener fileTransportListener, String exts, String pre, int pre_type);
	
	public native void RecvFile(String strFile, TCPFileTransportListener fileTransportListener);
	
	public native void SetSendType(int sendType);
	
	
	//================================================================================
	//======================以下是支持多句柄创建的=========================================
	//================================================================================
	
	public native long handleCreateClient(String strIpAddress, int nPort);
	
	public native void handleDestroyClient(long handle);
	
	public native  void handleSendFile(long handle, String strFile, String strTargetDir, TCPFileTransportListener fileTransportListener, String exts, String pre, int pre_type, int sendType);
	
	public native  void handleRecvFile(long handle, String strFile, TCPFileTransportListener fileTransportListener);

}
