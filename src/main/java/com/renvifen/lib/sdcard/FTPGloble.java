/*
 * Holds fixed FTP login constants and chooses a root directory. Because dirName is fixed at "/",
 * getChrootDir always returns the filesystem root. The external-storage branch is reached only for
 * an empty name.
 */
package com.renvifen.lib.sdcard;

import android.os.Environment;

import java.io.File;

public class FTPGloble {
	public static final String userName = "ftpuser";
	public static final String password = "PASSWORD_PLACEHOLDER";
	public static File getChrootDir() {
		String dirName = "/";
		File chroot = new File(dirName);
		if (dirName.equals("")) {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				chroot = Environment.getExternalStorageDirectory();

			} else {
				chroot = new File("/");
			}
		}
		return chroot;
	}
}
