/*
 * Holds the session's teacher and student list built by SpeakInfoParaser, and finds or renames
 * students by id.
 */
package com.renvifen.studentclient.videospeak.bean;

import java.util.ArrayList;
import java.util.List;

public class SpeakInfo {

	private List<StudentInfo> studentInfoList;
	private TeacherInfo teacherInfo;

	public SpeakInfo() {
		// The list starts empty so lookups work before any parse; setStudentInfoList may replace
		// it.
		studentInfoList = new ArrayList<StudentInfo>();
	}

	public List<StudentInfo> getStudentInfoList() {
		return studentInfoList;
	}

	public void setStudentInfoList(List<StudentInfo> studentInfoList) {
		this.studentInfoList = studentInfoList;
	}

	public TeacherInfo getTeacherInfo() {
		return teacherInfo;
	}

	public void setTeacherInfo(TeacherInfo teacherInfo) {
		this.teacherInfo = teacherInfo;
	}

	public StudentInfo findInfoById(String szid) {

		// Returns the first student whose id equals szid, otherwise null; with duplicate ids, the
		// earlier entry wins.
		for (int i = 0; i < studentInfoList.size(); i++) {

			if (studentInfoList.get(i).getId().equals(szid)) {

				return studentInfoList.get(i);
			}
		}

		return null;
	}
	
	/**
	 *更新指定id的学生姓名
	 *@param szid为修改名字的学生id,
	 *szname为修改后的名字
	 * */
	public void updateStuName(String szid, String szname) {
		// Renames only the first match; szid must not be null because equals is called on it.
		List<StudentInfo> mlist = getStudentInfoList();
		
		if (mlist != null) {
			
			for (StudentInfo info : mlist) {
				
				String id = info.getId();
				if (szid.equals(id)) {
					
					info.setName(szname);
					return;
				}
			}
		}
	}
}
