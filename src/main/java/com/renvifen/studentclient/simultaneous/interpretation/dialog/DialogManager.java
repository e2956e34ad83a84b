/*
 * Keeps the single practice dialog and a creation flag in static fields, which other classes read
 * to decide whether events can reach the dialog. A dialog counts as ready only when the field is
 * set and the flag is true.
 */
package com.renvifen.studentclient.simultaneous.interpretation.dialog;

import com.valdetra.studentclient.AppActivityMannager;

/**
 * Description: 本类用于对练习对话框的控制封装
 */

public class DialogManager {

	public static PractiseDialog practiseDialog = null;

	//用于本地标识一种中间状态，看practiseDialog是否正在初始化
	public static boolean increateingpractiseDialog = false;

	public static boolean hasShownDialog() {
		return practiseDialog != null;
	}

	public static boolean isStartTranslation() {
		return practiseDialog == null ? false : practiseDialog.isStartTranslation();
	}

	/**
	 * Both conditions are needed, so a non-null dialog with the flag still false returns false.
	 */
	public static boolean hasCreateDialog() {
		if (practiseDialog != null && increateingpractiseDialog)
			return true;
		else
			return false;
	}

	public static synchronized PractiseDialog getPractiseDialog() {
		return practiseDialog;
	}

	public synchronized static void destroyDismissAllDialog() {
		AppActivityMannager.getInstance().finishActivity(PractiseDialog.class);
	}
}
