package com.renvifen.studentclient.simultaneous.interpretation.bean;

import java.util.List;

/**
 * The member list of a simultaneous interpretation session: the teacher and the students. The
 * student list stays null when the data has none (see SpeakInfoParaser).
 */
public class SpeakInfo
{
	private TeacherInfo teacherInfo;
	private List<StudentInfo> studentInfoList;

	public TeacherInfo getTeacherInfo()
	{
		return teacherInfo;
	}

	public void setTeacherInfo(TeacherInfo teacherInfo)
	{
		this.teacherInfo = teacherInfo;
	}

	public List<StudentInfo> getStudentInfoList()
	{
		return studentInfoList;
	}

	public void setStudentInfoList(List<StudentInfo> studentInfoList)
	{
		this.studentInfoList = studentInfoList;
	}
}
