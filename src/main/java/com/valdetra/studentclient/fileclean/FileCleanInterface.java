/*
 * Work behind the clean screens: measuring a directory, deleting the files of chosen directories,
 * and cancelling a run.
 */
package com.valdetra.studentclient.fileclean;

import java.util.List;

public interface FileCleanInterface {
	/**-------------- 计算文件夹大小 ------------------*/
	public void caculDirectroySize( String pszDir );

	/**-------------- 清理文件 ------------------*/
	public void cleanFiles( List<FileDirectoryInfo> dirs );
	
	/**-------------- 取消清理 ------------------*/
	public void cancelClean();
}
