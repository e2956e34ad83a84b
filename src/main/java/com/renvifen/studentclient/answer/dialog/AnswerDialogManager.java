/*
 * Static entry points that open and close the answer and writing dialogs. Each show method packs
 * its arguments into intent extras, sets a new-task flag and hands the intent to
 * RenvifenDlgManager. Dismissal finishes the activity by class through AppActivityMannager. Every
 * method is synchronized on the class, so calls from different threads run one at a time.
 */
package com.renvifen.studentclient.answer.dialog;

import android.content.Intent;
import android.os.Bundle;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.renvifen.dialog.RenvifenDlgManager;

public class AnswerDialogManager {

	private static WriteingDialog writeingDialog;

	/**
	 * ntype becomes AnswerDialog's mtype: 0 gives the default layout, any other value gives the
	 * second rob panel.
	 */
	public static synchronized void showAnswerDialog(int voteid,int ntype) {

		Intent intent = new Intent(MyApplication.getRenvifenApp(),
				AnswerDialog.class);

		Bundle data = new Bundle();
		data.putInt("voteid", voteid);
		data.putInt("type", ntype);
		if (data != null) {
			intent.putExtras(data);
		}

		// The new-task flag is required because the intent is started from the application context
		// rather than an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent,
				AnswerDialog.class);
	}

	public static synchronized void dismissAnswerDialog() {

		AppActivityMannager.getInstance().finishActivity(AnswerDialog.class);
		
	}

	/**
	 * Same as dismissAnswerDialog.
	 */
	public static synchronized void destroyDismissAnswerDialog() {
		dismissAnswerDialog();
	}

	
	public static synchronized void showWriteingDialog(int voteid,int timeseconds) {

		Intent intent = new Intent(MyApplication.getRenvifenApp(),
				WriteingDialog.class);
		Bundle data = new Bundle();
		data.putInt("voteid", voteid);
		data.putInt("timeseconds", timeseconds);
		if (data != null) {
			intent.putExtras(data);
		}

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		RenvifenDlgManager.getInstance().startActivity(intent,
				WriteingDialog.class);
	}

	public static synchronized void dismissWriteingDialog() {
		AppActivityMannager.getInstance().finishActivity(WriteingDialog.class);
	}

	public static synchronized void destroyDismissWriteingDialog() {
		dismissWriteingDialog();
	}

}
