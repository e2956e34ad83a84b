package com.renvifen.lib.sdcard;

import android.content.Context;
import android.widget.ImageView;

import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.sdk.R;

/**
 * Icons of the file browser. Files get the icon that HelperUtils gives for their extension,
 * directories the folder icon.
 */
public class FileIconHelper {

	public FileIconHelper(Context context) {
	}

	/**
	 * The icon for an extension given without its dot.
	 */
	public static int getFileIcon(String ext) {
		return HelperUtils.getResourceId(ext);
	}

	public void setIcon(FileInfo fileInfo, ImageView fileImage) {
		if (fileInfo.IsDir) {
			fileImage.setImageResource(R.drawable.file_directory);
		} else {
			fileImage.setImageResource(getFileIcon(HelperUtils.getExtension(fileInfo.fileName)));
		}
	}
}
