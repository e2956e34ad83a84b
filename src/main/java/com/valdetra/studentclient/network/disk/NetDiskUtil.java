/*
 * Finds and deletes downloaded network disk files in the "renvifen/downloads" folder under the
 * external storage root. desPath ends with a separator, so a file name can be added to it
 * directly.
 */
package com.valdetra.studentclient.network.disk;

import android.os.Environment;

import java.io.File;

public class NetDiskUtil {
    public static String desPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
            + "renvifen" + File.separator + "downloads" + File.separator;

    /**
     * <div class="zh-cn">查找下载的文件是否存在
     * </div>
     */
    public static boolean findNativeFile(String fileName) {
        // Looks through the folder listing for an exact, case-sensitive name. A missing folder or
        // a null listing returns false.
        boolean flag = false;
        File dir = new File(desPath);
        if (dir.exists()) {
            File[] fils = dir.listFiles();
            if (fils != null) {
                for (int i = 0; i < fils.length; i++) {
                    File file = fils[i];
                    if (file.getName().equals(fileName)) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }
    
    /**
     * Deletes only when both the folder and the file exist. The result of delete is ignored.
     */
    public static void deleteNativeNetdiskFile(String filename){
        File dir = new File(desPath);
        if (dir.exists()) {
            File file = new File(desPath+filename);
            if(file.exists()){
                file.delete();
            }
        }
    }
}
