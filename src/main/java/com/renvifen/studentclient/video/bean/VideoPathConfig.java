/*
 * Builds the recording directory path under external storage and can create it.
 */
package com.renvifen.studentclient.video.bean;

import android.os.Environment;

import java.io.File;

public class VideoPathConfig {

	/**教师端录制和合成目录*/
	public static String VideoSubmitPath = null;
	/**获取教师端录制和合成目录*/
	public static String getRecDirByTea(boolean bcheckdir){
		String szdir = Environment.getExternalStorageDirectory() + "/renvifen/recorded_mp4";	
		// The result of mkdirs is not checked, so the same path is returned either way.
		if(bcheckdir){
			//申请文件夹
	        File sFile = new File(szdir);
	        sFile.mkdirs();
		}
		return szdir;
	}
	
}
