/*
 * Holder for one process entry: a long type, a short id and a name. Each value is read and written
 * only through its getter and setter.
 */
package com.renvifen.sdk;

public class StudentProcessInformation
{
	private long uType;
	private short nId;
	private String StrName;
	public short getnId()
	{
		return nId;
	}
	public String getStrName()
	{
		return StrName;
	}
	public long getuType()
	{
		return uType;
	}
	public void setnId(short nId)
	{
		this.nId = nId;
	}
	public void setStrName(String strName)
	{
		// The field is named StrName with a capital S, so it differs from the parameter and needs
		// no this prefix.
		StrName = strName;
	}
	public void setuType(long uType)
	{
		this.uType = uType;
	}
	
	
}
