/*
 * Native bindings for receiving and sending sessions; each Initialize call returns an int, and a
 * session is closed by passing its int handle to the matching UnInitialize call.
 */
package com.renvifen.screen.receiver;

public class NormReceiver {
	public NormReceiver(){
    	System.loadLibrary("gnustl_shared");
		System.loadLibrary("UDT");
		System.loadLibrary("screenRec");
    }
	//初始化接收器
	public native int InitializeRecv(NormHolder normHolder,String bindIp,String mcastAddr,int port,ScreenEventCallBck surfaceBuffer,int mode);
	//初始化发送器
	public native int InitializeSend(String mcastAddr,String bindIp,int port,int mode);
	//发送数据
    public native int SendVideoOrAudioPacket(int handler,byte[] buf, long packetLength, int mode) throws Exception;
	//停止接受器
	public native int UnInitializeRecv(int normHolder);
	//停止发送
	public native int UnInitializeSend(int normHolder);
}
