/*
 * Mutable holder for one application entry: a handle, an app name, a caption, an icon string and
 * its length, plus an option type. It has no logic of its own, and every field stays null, or 0
 * for the short, until its setter runs.
 */
package com.renvifen.sdk;

public class ApplicationInfomation
{
	private String strhWnd;
	private String sAppName;
	private String sCaption;
	/**
	 * The length is kept as a String, so a caller must parse it before using it as a number.
	 */
	private String nDatalenght;
	private String strIcoData;
	/**
	 * A short, so it ranges from -32768 to 32767 and reads 0 until it is set.
	 */
	private short nOptionType;
	public String getStrhWnd()
	{
		return strhWnd;
	}
	public String getsAppName()
	{
		return sAppName;
	}
	public String getsCaption()
	{
		return sCaption;
	}
	public String getnDatalenght()
	{
		return nDatalenght;
	}
	public String getStrIcoData()
	{
		return strIcoData;
	}
	public short getnOptionType()
	{
		return nOptionType;
	}
	public void setStrhWnd(String strhWnd)
	{
		this.strhWnd = strhWnd;
	}
	public void setsAppName(String sAppName)
	{
		this.sAppName = sAppName;
	}
	public void setsCaption(String sCaption)
	{
		this.sCaption = sCaption;
	}
	public void setnDatalenght(String nDatalenght)
	{
		this.nDatalenght = nDatalenght;
	}
	public void setStrIcoData(String strIcoData)
	{
		this.strIcoData = strIcoData;
	}
	public void setnOptionType(short nOptionType)
	{
		this.nOptionType = nOptionType;
	}
	
	
	
}
