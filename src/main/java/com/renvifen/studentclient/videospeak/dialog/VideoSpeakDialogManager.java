/*
 * Keeps at most one VideoSpeakDialog, built on the application context, and shows or destroys it
 * while toggling MainActivity.coverView. Creating reuses an existing dialog; construction errors
 * are caught and printed, so the returned dialog can be null. Destroying runs the dialog's
 * teardown and switchPresentType, then clears the reference so the next create builds a new
 * dialog.
 */
package com.renvifen.studentclient.videospeak.dialog;

import android.view.View;

import com.valdetra.studentclient.MainActivity;
import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.HelperUtils;

public class VideoSpeakDialogManager {
	private static VideoSpeakDialog videoSpeakDialog = null;

	public static synchronized VideoSpeakDialog getVideoSpeakDialog() {
		return videoSpeakDialog;
	}

	public static boolean hasShownDialog() {
		return videoSpeakDialog != null;
	}

	public static VideoSpeakDialog createVideoSpeakDialog() {
		try {
			if (videoSpeakDialog == null)
				videoSpeakDialog = new VideoSpeakDialog(
						RenvifenApplication.getRenvifenApp());
			videoSpeakDialog.directShowDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(MainActivity.coverView != null){
			MainActivity.coverView.setVisibility(View.VISIBLE);
		}
		return videoSpeakDialog;
	}

	public static synchronized void destroyDismissVideoSpeakDialog() {
		if (videoSpeakDialog != null) {
			videoSpeakDialog.destroyDismissDialog();
			HelperUtils
					.switchPresentType(RenvifenApplication.getRenvifenApp());
		}
		videoSpeakDialog = null;
		if(MainActivity.coverView != null){
			MainActivity.coverView.setVisibility(View.GONE);
		}
	}

}
