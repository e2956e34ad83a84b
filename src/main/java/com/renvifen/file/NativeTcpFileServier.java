/*
 * Java wrapper over native TCP file-receiving servers, one per port, cached in a static map keyed
 * by port. getTcpFileServier returns the cached server for a port, or creates one through
 * CreateServer and caches it only when the native handle is positive. Each public instance method
 * passes the stored handle to its native counterpart. closeTpcFileServer destroys every cached
 * server and then empties the map.
 */
package com.renvifen.file;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @描述 ：TCP文件传输
 * 
 */
public class NativeTcpFileServier {
	/**
	 * Native handle from CreateServer; it stays -1 until creation is attempted.
	 */
	private int server = -1;
	private static HashMap<Integer, NativeTcpFileServier> servers = new HashMap<Integer, NativeTcpFileServier>();

	static {
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("FileTranslate");
	}

	private NativeTcpFileServier() {
	}

	public static NativeTcpFileServier getTcpFileServier(String strIpAddress, int nPort) {

		NativeTcpFileServier fileServier = servers.get(nPort);
		if (fileServier == null) {
			fileServier = new NativeTcpFileServier();
			// On failure the new object is still returned but not cached, so the next call for
			// this port tries again.
			if ((fileServier.server = fileServier.CreateServer(strIpAddress, nPort)) > 0) {
				servers.put(nPort, fileServier);
			}
		}
		return fileServier;
	}
	
	public static void closeTpcFileServer() {

		Set<Integer> keys = servers.keySet();
		for (Iterator<Integer> it = keys.iterator(); it.hasNext();) {
			Integer integer = it.next();
			NativeTcpFileServier temp = servers.get(integer);
			temp.DestroyServer(temp.server);
		}
		servers.clear();
	}

	public void SetFileTransportListener(TCPFileTransportListener fileTransportListener) {
		SetFileTransportListener(fileTransportListener, server);
	}

	public void AddRecvFile(String strIpAddress, String strFileName) {
		AddRecvFile(strIpAddress, strFileName, server);
	}

	public void DelRecvFile(String strIpAddress) {
		DelRecvFile(strIpAddress, server);
	}

	public void ClearRecvFile() {
		ClearRecvFile(server);
	}

	private native void DestroyServer(int serverHandle);

	private native int CreateServer(String strIpAddress, int nPort);

	private native void SetFileTransportListener(
			TCPFileTransportListener fileTransportListener, int serverHandle);

	private native void AddRecvFile(String strIpAddress, String strFileName, int serverHandle);

	private native void DelRecvFile(String strIpAddress, int serverHandle);

	private native void ClearRecvFile(int serverHandle);
}
