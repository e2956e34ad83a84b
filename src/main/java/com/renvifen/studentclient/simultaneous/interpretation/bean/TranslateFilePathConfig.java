/*
 * Builds a recording file name from the fixed prefix, the student name, the local IP and the
 * current time, joined by underscores and ending in the mp3 suffix.
 */
package com.renvifen.studentclient.simultaneous.interpretation.bean;

import android.text.TextUtils;

import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.StudentCoreNetService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 翻译生成文件路径
 * 
 * 
 */
public class TranslateFilePathConfig {
	//前缀
	public static final String PRE_SUFFIX = "SimRec";
	//后缀名
	public static final String POST_SUFFIX = ".mp3";
	
	/**
	 * 创建翻译内容的名称
	 * 
	 * @return 翻译内容的文件名
	 */
	public static String createFileName() {
		String studentName = StudentCoreNetService.stuName;
		String localIP = MyApplication.LOCAL_IP;
		Date date= new Date();
		// The time uses the default time zone, so two names made within the same second are
		// identical.
		SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyyMMdd_HHmmss");
		String strDateTime=simpleDateFormat.format(date);
		String fileName = null;
		if (!TextUtils.isEmpty(studentName)) {
			if (!TextUtils.isEmpty(localIP)) {
				if (!localIP.equals(studentName)) {
					fileName = PRE_SUFFIX + "_" + studentName + "_" + localIP + "_" + strDateTime+ POST_SUFFIX;
				} else {
					fileName = PRE_SUFFIX + "_" +  localIP + "_" + strDateTime+POST_SUFFIX;
				}
			} else {
				fileName = PRE_SUFFIX + "_" + studentName + "_" + strDateTime+POST_SUFFIX;
			}
		}else{
			if(!TextUtils.isEmpty(localIP)){
				fileName = PRE_SUFFIX + "_" + localIP + "_" + strDateTime+POST_SUFFIX;
			}else{
				fileName = PRE_SUFFIX + "_" + strDateTime+POST_SUFFIX;
			}
		}
		
		return fileName;
	}
}
