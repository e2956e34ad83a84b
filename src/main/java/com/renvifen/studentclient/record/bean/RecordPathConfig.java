/*
 * Returns the directory path for each recording category under external storage, and creates it
 * when bcheckdir is true. Every category is a subfolder of the recorded_mp3 base returned by
 * getRecDirByTea. RecordSubmitPath is a shared mutable field that is never assigned here.
 */
package com.renvifen.studentclient.record.bean;

import android.os.Environment;

import java.io.File;

public class RecordPathConfig {
	/**
	 * This field starts as null until some other code sets it.
	 */
	public static String  RecordSubmitPath;
	/**
	 * All directories sit under external storage at /renvifen/recorded_mp3. With bcheckdir, mkdirs
	 * creates any missing parents. The path is returned whether or not creation succeeded.
	 */
	public static String getRecDirByTea(boolean bcheckdir){
		// Concatenating the File with the string uses File.toString, giving an absolute path
		// string.
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3";
		if(bcheckdir){
			File sFile = new File(szdir);
			// The boolean that mkdirs returns is ignored. It is also false when the folder already
			// exists.
			sFile.mkdirs();}
		return szdir;
	}

	//录音
	public static String getRecDirByRecordVoice(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/RecordVoice";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}
	//跟读
	public static String getRecDirByStudentVoice(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/StudentVoice";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}
	//情景
	public static String getRecDirByScenceRec(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/ScenceRec";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}
	//口语
	public static String getRecDirByOralTrain(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/OralTrain";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}
	//AI听写跟读
	public static String getRecDirByDictationTrain(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/AI DictationTrain";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}

	//同声传译
	public static String getRecDirByTranslation(boolean bcheckdir){
		String szdir=Environment.getExternalStorageDirectory()
				+ "/renvifen/recorded_mp3/Simultaneous Interpretation";
		if(bcheckdir){
			File sFile = new File(szdir);
			sFile.mkdirs();}
		return szdir;
	}

}
