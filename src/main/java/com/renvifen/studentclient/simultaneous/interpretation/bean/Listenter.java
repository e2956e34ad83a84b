/*
 * Tracks up to two listening addresses and drives ELCPlay to start and stop listening on a
 * translate channel for each. The first address is set by init and started by startListen; the
 * second is stored and started in one step by startListen2. Both addresses share the single
 * isListen flag, so stopListen stops every non-empty address whenever the flag is set, then clears
 * it.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

import android.text.TextUtils;

import org.libsdl.app.ELCPlay;

/**
 * 此类记录了需要收听的对象
 *
 */
public class Listenter
{
	private String	ip			= "";
	private int		port		= 0;

	private String	ip2			= "";
	private int		port2		= 0;
	private boolean	isListen	= false;

	/**
	 * The stop runs before the new address is stored, so it targets the old ip and port, not the
	 * new ones.
	 */
	public void init(String sip, int nport)
	{
		stopListen();
		ip = sip;
		port = nport;
	}

	public boolean isInListen()
	{
		return isListen;
	}

	/**
	 * 开始收听
	 */
	public void startListen(int channeltype)
	{
		if (isListen)
		{
			// 先停止之前的，再去重新接收
			stopListen();
		}
		if (!TextUtils.isEmpty(ip))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			ELCPlay.voeStartListenTranslateChannel(hander, channeltype);
			isListen = true;
		}

	}

	public void startListen2(String sip, int nport, int channelType)
	{
		// Only the previous second address is stopped here; the first address keeps listening.
		if (isListen && !TextUtils.isEmpty(ip2))
		{
			ELCPlay.voeStopListen(ELCPlay.voeGetConferenceHandle(ip2, port2, 0));
		}

		if (!TextUtils.isEmpty(sip))
		{
			long hander = ELCPlay.voeGetConferenceHandle(sip, nport, 0);
			ELCPlay.voeStartListenTranslateChannel(hander, channelType);
			isListen = true;
		}
		ip2 = sip;
		port2 = nport;
	}

	/**
	 * 停止收听
	 */
	public void stopListen()
	{
		if (!TextUtils.isEmpty(ip) && isListen)
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			ELCPlay.voeStopListen(hander);
		}
		if (!TextUtils.isEmpty(ip2) && isListen)
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip2, port2, 0);
			ELCPlay.voeStopListen(hander);
		}
		isListen = false;
	}
}
