/*
 * Builds the names of recorded mp3 files and derives the submit directory from backslash-separated
 * paths. The name prefix is read from shared static state: classMgrName2 when it is non-empty,
 * otherwise stuName, otherwise LOCAL_IP. The prefix is then followed by a record name from the net
 * service, by a timestamp from getFromatDayTime, or by the last segment of a given path.
 */
package com.renvifen.studentclient.record.bean;

import android.text.TextUtils;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecordFileNameUtils {

	//获取日期名，格式 yyyyMMdd_HHmmss
	public static String getFromatDayTime(){
		Date date  = new Date();
		// A new formatter is built on each call and uses the default locale and time zone, so 18
		// Jan 2018 09:00:00 gives "20180118_090000".
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String sTime = simpleDateFormat.format(date);
		return sTime;
	}
	
	/**
	 * 获取学生端保存录制文件名，规则：电脑名(或学生名/IP)_20180118_090000.mp3，
	 * 给定路径时为：电脑名(或学生名/IP)_路径中的文件名.mp3
	 * @return 返回录制文件名称
	 */
	public static String getRecordFileName(String szpath){
		String sReturnDate = "";
		String szStuName  = StudentCoreNetService.stuName;
		String szOtherStuName = MyApplication.LOCAL_IP;
		String szPcName = StudentCoreNetService.classMgrName2;
		// classMgrName2 must be non-null here, because isEmpty is called on it directly. If all
		// three sources are empty, the prefix stays "" and the name starts with "_".
		if(szPcName.isEmpty()){
			sReturnDate = TextUtils.isEmpty(szStuName)? (TextUtils.isEmpty(szOtherStuName)?sReturnDate:szOtherStuName):szStuName;
		}else{
			sReturnDate = szPcName;
		}
		String	sFilePostfix = ".mp3";
		if(TextUtils.isEmpty(szpath)){
			sReturnDate = sReturnDate +"_"+getFromatDayTime() + sFilePostfix;
		}else{
			String csPath = szpath;
			// Stripping one trailing backslash keeps the last folder name: "D:\rec\task1\" becomes
			// "D:\rec\task1" and then "task1", which with prefix PC01 gives "PC01_task1.mp3".
			if(csPath.length()>0&&csPath.endsWith("\\")){
				csPath = csPath.substring(0, csPath.length()-1);
			}
			// With no backslash, npos is -1 and substring(0) keeps the whole string.
			int npos = csPath.lastIndexOf('\\');
			csPath = csPath.substring(npos+1,csPath.length());
			if(!csPath.endsWith(sFilePostfix)){
				csPath += sFilePostfix;
			}
			sReturnDate = sReturnDate +"_"+csPath;
		}
		return sReturnDate;
	}
	
	/**
	 * 获取本地录制混音文件名，规则：电脑名(或学生名/IP)[_录制名]_20180118_090000.mp3
	 * @return 返回录制文件名称
	 */
	public static String getLocalMixRecordFileName(){
		String sReturnDate = "";
		String szStuName  = StudentCoreNetService.stuName;
		String szOtherStuName = MyApplication.LOCAL_IP;
		String szPcName = StudentCoreNetService.classMgrName2;
		if(szPcName.isEmpty()){
			sReturnDate = TextUtils.isEmpty(szStuName)? (TextUtils.isEmpty(szOtherStuName)?sReturnDate:szOtherStuName):szStuName;
		}else{
			sReturnDate = szPcName;
		}
		String sFilePostfix = ".mp3";
		String sStuVoiceFileName = "";
		StudentCoreNetService service =
				(StudentCoreNetService) StudentCoreNetService.getNetService();
		// When there is no service, or its record name is empty, the name has no middle part:
		// "PC01_20180118_090000.mp3".
		if(service != null)
			sStuVoiceFileName = service.getRecordName(0);
		if(!sStuVoiceFileName.isEmpty()){
			sReturnDate = sReturnDate +"_"+ sStuVoiceFileName;
		}
		sReturnDate = sReturnDate +"_"+getFromatDayTime() + sFilePostfix;
		return sReturnDate;
	}

	/**
	 * 获取本地录制MIC文件名，规则：MIC_20180118_090000.mp3
	 * @return 返回录制文件名称
	 */
	public static String getLocalMicRecordFileName(){
		String sReturnDate = "MIC";
		String sFilePostfix = ".mp3";
		sReturnDate = sReturnDate +"_"+getFromatDayTime() + sFilePostfix;
		return sReturnDate;
	}

	//获取提交目录：去掉路径中最后一个反斜杠及其后的部分，以反斜杠结尾的路径原样返回
	public static String getRecordSubmitPath(String szpath){
		String csPath = szpath;
		// Examples: "D:\rec\a.mp3" gives "D:\rec", "D:\rec\" is returned unchanged, and an empty
		// string or a path with no backslash comes back as is.
		if(csPath.length()<=0||!csPath.endsWith("\\")){
			int npos = csPath.lastIndexOf('\\');
			if(npos >= 0){
				csPath = csPath.substring(0, npos);
			}
		}
		return csPath;
	}

}
