package com.renvifen.sdk;

import com.renvifen.lib.common.DeviceType;

// Android层的RJServer模块的连接通知接口类
public interface LoginStatusChange extends NativeCallBack
{
	/**
	 * onLoginStateChange 状态改变时通知 当按照通知链的来说 分为 enum_CLIENT_STATE_SEARCHING 搜索中
	 * STUDENTCLIENT_FOURSEKNOWIP_TeacherIP 已经为本学生分配老师机
	 * enum_CLIENT_STATE_CONNECT_SUCCESS 已经与已经与老师握手成功 enum_CLIENT_STATE_ALIVE
	 * 和老师的心跳包连接正常 enum_CLIENT_STATE_DISCONNECT 和老师的连接断开
	 */
	void onLoginStateChange(String remoteIp,String teacherMac,int currentState,boolean isParallelLine,DeviceType deviceType);

	/**
	 * @Title: onCheckChannel
	 * @Description: 通道检测
	 * @param type
	 * @param channelID
	 * @param keyName
	 */
	void onCheckChannel(int type, int channelID, int[] keyName);
	
}
