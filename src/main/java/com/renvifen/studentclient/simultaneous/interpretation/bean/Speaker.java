/*
 * Holds a primary and a secondary address and switches ELCPlay speech on or off for them, with one
 * isSpeak flag covering both. init sets the primary and clears the secondary; init2 and
 * startSpeak2 replace the secondary after stopping speech on the old one. startSpeak starts every
 * non-empty address, and stopSpeak stops both regardless of the flag.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

import android.text.TextUtils;

import org.libsdl.app.ELCPlay;

/**
 * 讲话
 * 
 * 
 */
public class Speaker
{

	private String	ip			= "";
	private int		port		= 0;

	private String	ip2			= "";
	private int		port2		= 0;

	private boolean	isSpeak		= false;

	public void init(String sip, int nport)
	{
		// Speech on the current addresses is stopped before they are overwritten. Because init
		// also drops the secondary address, a later startSpeak uses only the new primary.
		if (isSpeak)
		{
			stopSpeak();
		}
		ip = sip;
		port = nport;
		ip2 = "";
		port2 = 0;
	}

	public void init2(String sip, int nport)
	{
		if (!TextUtils.isEmpty(ip2))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip2, port2, 0);
			if (hander != 0)
			{
				ELCPlay.voeStopSpeek(hander);
			}
		}
		ip2 = sip;
		port2 = nport;
	}

	/**
	 * 启动 我的讲话时
	 */
	public void startSpeak()
	{
		if (isSpeak)
		{
			stopSpeak();
		}

		if (!TextUtils.isEmpty(ip))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			ELCPlay.voeStartSpeek(hander);
			isSpeak = true;
		}
		if (!TextUtils.isEmpty(ip2))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip2, port2, 0);
			ELCPlay.voeStartSpeek(hander);
			isSpeak = true;
		}
	}

	/**
	 * 停止讲话
	 */
	public void stopSpeak()
	{
		// Unlike startSpeak, stopping skips a zero handle and does not check isSpeak first.
		if (!TextUtils.isEmpty(ip))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip, port, 0);
			if (hander != 0)
			{
				ELCPlay.voeStopSpeek(hander);
			}
		}
		if (!TextUtils.isEmpty(ip2))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip2, port2, 0);
			if (hander != 0)
			{
				ELCPlay.voeStopSpeek(hander);
			}
		}
		isSpeak = false;
	}

	/**
	 * 别人讲话的时候，我要申请讲话。
	 *
	 * @param sip
	 *            申请讲话的ip
	 * @param nport
	 *            申请讲话的port
	 */
	public void startSpeak2(String sip, int nport)
	{
		// Like init2, this stops speech on the previous second address before replacing ip2.
		init2(sip, nport);
		if (!TextUtils.isEmpty(ip2))
		{
			long hander = ELCPlay.voeGetConferenceHandle(ip2, port2, 0);
			ELCPlay.voeStartSpeek(hander);
			isSpeak = true;
		}
	}

}
