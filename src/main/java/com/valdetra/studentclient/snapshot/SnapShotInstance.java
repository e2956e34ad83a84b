/*
 * Lazily created singleton that, on first creation, registers a listener with SurfaceRecorder.
 * When the recorder asks for screen-capture permission, the listener opens the system consent
 * screen through RenvifenDlgManager. It hands an accepted MediaProjection back to the recorder, or
 * reports refusal with nulls. On wireless versions, an accepted projection also schedules the
 * desktop Runnable two seconds later; that Runnable switches the net service to frame mode 2 if
 * its screen is in the foreground.
 */
package com.valdetra.studentclient.snapshot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;

import com.valdetra.studentclient.StudentCoreNetService;
import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.version.control.VersionControlConfig;

import org.libsdl.app.SurfaceRecorder;

public class SnapShotInstance {
	/**
	 * The callback compares against this code so that results for other requests sent through the
	 * same manager are ignored.
	 */
	private static final int REQUEST_CODE_CAPTURE_PERM = 1234;
	private Context mContext;
	private MediaProjection mProjection;

	private SurfaceRecorder.MediaProjectListener mMediaProjectListener = new SurfaceRecorder.MediaProjectListener() {
		@Override
		public void onMediaProjectRequestPermission(final SurfaceRecorder recorder) {
			final MediaProjectionManager projectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
			// If the projection service is unavailable, the else branch still answers the recorder
			// with a refusal, so it is not left waiting.
			if (projectionManager != null && recorder != null)
				RenvifenDlgManager.getInstance().startActivityForResult(projectionManager.createScreenCaptureIntent(), REQUEST_CODE_CAPTURE_PERM, new RenvifenDlgManager.ActivityResultCallback() {
					@Override
					public void onActivityResult(int requestCode, int resultCode, Intent data) {
						if (requestCode == REQUEST_CODE_CAPTURE_PERM) {
							if (resultCode == Activity.RESULT_OK) {
								MediaProjection mp = projectionManager.getMediaProjection(resultCode, data);
								recorder.onMediaProjectAcceptResult(true, mp, mContext);
								if (VersionControlConfig.getVersion().isWireless()) {
									// Removing before posting keeps at most one pending run, so a
									// second acceptance within two seconds restarts the delay
									// instead of queuing a second switch.
									handler.removeCallbacks(desktop);
									handler.postDelayed(desktop, 2000);
								}
							} else {
								recorder.onMediaProjectAcceptResult(false, null, null);
							}
						}
					}

					@Override
					public void onFinish() {

					}
				});
			else if (recorder != null)
				recorder.onMediaProjectAcceptResult(false, null, null);
		}
	};
	/**
	 * A Handler built without a Looper binds to the looper of the thread that creates this
	 * instance, so that thread must have one, and the desktop Runnable runs there.
	 */
	Handler handler = new Handler();
	Runnable desktop = new Runnable() {
		@Override
		public void run() {
			StudentCoreNetService service = (StudentCoreNetService) StudentCoreNetService.getNetService();
			if (service.isScreenForground())
				service.showFrameMode(2);
			handler.removeCallbacks(desktop);
		}
	};

	private SnapShotInstance(Context context) {
		mContext = context;
		// The listener is registered only here, so it is set exactly once, by the first
		// getInstance call.
		SurfaceRecorder.setProjectListener(mMediaProjectListener);
	}

	private static SnapShotInstance mInstance;

	/**
	 * Only the context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static SnapShotInstance getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SnapShotInstance(context);
		return mInstance;
	}
}
