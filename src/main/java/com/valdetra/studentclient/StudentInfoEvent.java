/*
 * Event carrying a list of StudentInfo records. The list is held by reference and can be replaced
 * through setmList.
 */
package com.valdetra.studentclient;

import com.evnetia.bean.StudentInfo;

import java.util.List;

public class StudentInfoEvent {

	private List<StudentInfo> mList;
	
	public StudentInfoEvent(List<StudentInfo> list){
		this.mList = list;
	}
	
	public List<StudentInfo> getmList() {
		return mList;
	}
	public void setmList(List<StudentInfo> mList) {
		this.mList = mList;
	}
	
}
