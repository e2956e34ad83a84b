/*
 * Models one answer option of an exam question. It holds the option's text, an optional list of
 * CAccessory attachments, X/Y coordinates, a list index, a selection state and a null flag.
 * clone() builds a new COption field by field and clones each attachment. equals() decides
 * equality from the coordinates, the null flag, the text and the attachments' toString() output.
 */
package com.renvifen.sdk.exam;

import java.util.Vector;

/**
* @ClassName: COption 
* @Description: 题目的选项
*/
public class COption{
	
	/**
	 * Only clone() and equals() read this flag, besides its own getter and setter.
	 */
	private  boolean isNull =  false;
	private  int index = 0;
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * @Description: 选择状态
	 */
	public static enum SelectedState{//选择状态
		SelectedState_Selected,
		SelectedState_UnSelected
		
	};
	/**
	 * Every new option starts unselected, including those from either constructor and from clone()
	 * before it copies the source's state.
	 */
	SelectedState selectedState = SelectedState.SelectedState_UnSelected;
	String m_csText;//选项文本
	Vector<CAccessory> m_csAccessory;//题目所包含的附件--不一定为空
	double m_fx;//选项坐标X
	double m_fy;//选项坐标Y
	
	
	public COption(){}
	//构造函数
	public COption(String m_csText,Vector<CAccessory> m_array,CAccessory CAccessory,double m_fx,double m_fy){
		
		this.m_csText= m_csText;
		this.m_csAccessory = m_array;
		this.m_fx = m_fx;
		this.m_fy = m_fy;
	}
	public SelectedState getSelectedState() {
		return selectedState;
	}
	public void setM_csText(String m_csText) {
		this.m_csText = m_csText;
	}
	public void setSelectedState(SelectedState selectedState) {
		this.selectedState = selectedState;
	}
	public String getM_csText() {
		return m_csText;
	}
	/**
	 * This getter never returns null: on first call it stores a new empty Vector in the field. As
	 * a result, clone() on an option with no list leaves both the source and the copy holding
	 * empty vectors.
	 */
	public Vector<CAccessory> getM_csAccessory() {
		if(m_csAccessory == null){
			m_csAccessory = new Vector<CAccessory>();
		}
		return m_csAccessory;
	}
	

	public double getM_fx() {
		return m_fx;
	}
	public double getM_fy() {
		return m_fy;
	}
	
	

	public boolean isNull() {
		return isNull;
	}

	public void setNull(boolean isNull) {
		this.isNull = isNull;
	}
	@Override
	public String toString(){
		return 	"COption [m_csText=" + m_csText + ", m_csAccessory=" + m_csAccessory
				+ ", m_fx=" + m_fx + ", m_fy=" + m_fy + "]";
	}
	
	public void setM_csAccessory(Vector<CAccessory> m_csAccessory) {
		this.m_csAccessory = m_csAccessory;
	}
	public void setM_fx(double m_fx) {
		this.m_fx = m_fx;
	}
	public void setM_fy(double m_fy) {
		this.m_fy = m_fy;
	}

	/**
	 * @Description: 题目选项的深克隆
	 */
	@Override
	public COption clone() {
		// Starts from the no-arg constructor, then copies every field with setters. The vector is
		// rebuilt from each attachment's own clone() result, so the copy and the source do not
		// share a list.
		COption cOption = new COption();
		
		cOption.setSelectedState(this.getSelectedState());
		cOption.setM_csText(this.getM_csText());
		cOption.setNull(this.isNull());
		
		if(this.getM_csAccessory()!=null){
			Vector<CAccessory> testAnswer = new Vector<CAccessory>();
			for(CAccessory item : this.getM_csAccessory()){
				testAnswer.add(item.clone());
			}
			cOption.setM_csAccessory(testAnswer);
		}
		cOption.setM_fx(this.getM_fx());
		cOption.setM_fy(this.getM_fy());
		cOption.setIndex(this.getIndex());
		
		return cOption;
	}

	/**
	 * @Description: 定义equals方法
	 */
	@Override
	public boolean equals(Object obj) {
		// Reads m_csAccessory directly, not through the lazy getter. If one side has a null list
		// and the other an empty one, this returns false.
		boolean isEquals = false;
		if(obj!=null&&obj instanceof COption){
			COption cOption = (COption)obj;
			// Uses exact double ==, so coordinates of 0.5 and 0.5000001 differ, and a NaN
			// coordinate never matches.
			if(m_fx==cOption.getM_fx()&&m_fy==cOption.getM_fy()){
				if(isNull==cOption.isNull()){
					if(m_csText!=null&&cOption.getM_csText()!=null&&m_csText.equals(cOption.getM_csText())){
						if(m_csAccessory==null&&cOption.m_csAccessory==null){
							isEquals = true;
						}else if(m_csAccessory!=null&&cOption.m_csAccessory!=null&&m_csAccessory.size()==cOption.m_csAccessory.size() ){
							int length = m_csAccessory.size();
							if(length==0){
								isEquals = true;
							}else{
								//逐个比较附件的文本表示
								int flagLength = 0;
								// Pairs attachments by position and counts matches, so all of them
								// must match. Lists [a,b] and [b,a] are unequal even if each
								// attachment's toString() is the same.
								for(int i=0;i<length;i++){
									String thisStr = m_csAccessory.get(i).toString();
									String objStr = cOption.m_csAccessory.get(i).toString();
									if(thisStr.equals(objStr)){
										flagLength++;
									}
								}
								if(flagLength==length){
									isEquals = true;
								}
							}
						}
					}else if(m_csText==null&&cOption.getM_csText()==null){
						if(m_csAccessory==null&&cOption.m_csAccessory==null){
							isEquals = true;
						}else if(m_csAccessory!=null&&cOption.m_csAccessory!=null&&m_csAccessory.size()==cOption.m_csAccessory.size()){
							int length = m_csAccessory.size();
							if(length==0){
								isEquals = true;
							}else{
								//逐个比较附件的文本表示
								int flagLength = 0;
								for(int i=0;i<length;i++){
									String thisStr = m_csAccessory.get(i).toString();
									String objStr = cOption.m_csAccessory.get(i).toString();
									if(thisStr.equals(objStr)){
										flagLength++;
									}
								}
								if(flagLength==length){
									isEquals = true;
								}
							}
						}
						
					}
				}
			}
			if(isEquals){
				if(index==cOption.getIndex()){
					isEquals = true;
				}
			}
			
		}
		return isEquals;
	}
	
	
	
}
