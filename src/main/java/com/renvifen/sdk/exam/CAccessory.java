/*
 * Holds an integer time value and a path string; clone copies both into a new instance, sharing
 * only the immutable path string.
 */
package com.renvifen.sdk.exam;

public class CAccessory
{
	int m_nTime;
	String m_csPath;
	
	
	public int getM_nTime() 
	{
		return m_nTime;
	}

	public void setM_nTime(int m_nTime) 
	{
		this.m_nTime = m_nTime;
	}

	
	public void setM_csPath(String mCsPath) 
	{
		m_csPath = mCsPath;
	}

	public String getM_csPath() 
	{
		return m_csPath;
	}
	
	
	
	public CAccessory clone()
	{
		CAccessory saccess;
		saccess=new CAccessory();
		
		saccess.setM_nTime(this.getM_nTime());
		saccess.setM_csPath(this.getM_csPath());
		
		
		return saccess;
	}
}
