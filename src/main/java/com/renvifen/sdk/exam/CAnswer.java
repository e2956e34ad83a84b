/*
 * Holds one correct answer: its accepted text entries, a grade, and attached CAccessory items.
 * Both list getters create an empty Vector when the field is null, so they never return null.
 * clone rebuilds both vectors, cloning each accessory and sharing only the immutable strings, so
 * the copy can be changed without touching the original.
 */
package com.renvifen.sdk.exam;

import java.util.Vector;

public class CAnswer
{	
	Vector<String> m_csText;
	/**
	 * Points for this answer; CObj either sums these across answers or reads only the first one,
	 * depending on the question type.
	 */
	double m_shGrade;
	Vector<CAccessory> m_Accessory;
	
	
	
	public Vector<String> getM_csText() 
	{
		if(m_csText==null)
			m_csText = new Vector<String>();
		return m_csText;
	}

	public double getM_shGrade() {
		return m_shGrade;
	}

	public Vector<CAccessory> getM_Accessory() 
	{
		if(m_Accessory==null)
			m_Accessory = new Vector<CAccessory>();
		
		return m_Accessory;
	}

	public void setM_csText(Vector<String> mCsText) 
	{
		m_csText = mCsText;
	}

	public void setM_shGrade(double mShGrade) 
	{
		m_shGrade = mShGrade;
	}

	public void setM_Accessory(Vector<CAccessory> mAccessory) 
	{
		m_Accessory = mAccessory;
	}

	@Override
	public String toString() {
		return "CAnswer [m_csText=" + m_csText + ", m_shGrade=" + m_shGrade
				+ ", m_Accessory=" + m_Accessory + "]";
	}
	
	
	
	public CAnswer clone()
	{
		CAnswer sanswer;
		Vector<CAccessory> vecAccessory;
		Vector<String> vecStr;
		
		
		sanswer=new CAnswer();
		vecAccessory=new Vector<CAccessory>();
		if(this.getM_Accessory()!=null)
		{
			
			for(CAccessory item:this.getM_Accessory())
			{
				vecAccessory.add(item.clone());
			}
		}
		sanswer.setM_Accessory(vecAccessory);
		sanswer.setM_shGrade(this.getM_shGrade());
		vecStr=new Vector<String>();
		if(this.getM_csText()!=null)
		{
			
			for(String item:this.getM_csText())
			{
				vecStr.add(item);
			}
		}
		sanswer.setM_csText(vecStr);
		
		
		return sanswer;
	}
}
