/*
 * Makes a dialog impossible for the user to dismiss: a key listener consumes the Back key and the
 * dialog is marked non-cancelable.
 */
package com.valdetra.studentclient.helper;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogHelper {

	public static void setCanNotBackByUser(Dialog dialog) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					return true; 
				} else {
					return false; 
				}
			}
		});

		dialog.setCancelable(false); 
	}
}
