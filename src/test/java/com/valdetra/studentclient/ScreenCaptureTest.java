package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.renvifen.dialog.ActivityResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.libsdl.app.SurfaceRecorder;
import org.libsdl.app.SurfaceRecorderJniCallback;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The native module asks for the student's screen through SurfaceRecorder, as it does while the
 * teacher watches it, and the student answers the system's capture request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class ScreenCaptureTest {

	@Test
	public void refusedCaptureIsAskedAgainAtTheNextStart() {
		Application app = RuntimeEnvironment.getApplication();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// what the application started by itself is not under test here
		}
		SurfaceRecorder recorder = SurfaceRecorder.createRecorder();
		SurfaceRecorderJniCallback cb = new SurfaceRecorderJniCallback();
		recorder.startScreenEncode(cb);
		ShadowLooper.idleMainLooper();
		Intent host = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivityResultActivity.class.getName(), host.getComponent().getClassName());
		Activity asking = Robolectric.buildActivity(ActivityResultActivity.class, host).setup().get();
		ShadowLooper.idleMainLooper();
		Intent capture = shadowOf(asking).getNextStartedActivityForResult().intent;
		shadowOf(asking).receiveResult(capture, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		while (shadowOf(app).getNextStartedActivity() != null) {
			// the capture request itself
		}

		recorder.startScreenEncode(cb);
		ShadowLooper.idleMainLooper();
		Intent again = shadowOf(app).getNextStartedActivity();
		assertNotNull("the student is asked again", again);
		assertEquals(ActivityResultActivity.class.getName(), again.getComponent().getClassName());
	}
}
