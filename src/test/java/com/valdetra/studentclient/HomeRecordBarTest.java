package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.record.dialog.RecordExceptionDialog;
import com.valdetra.studentclient.activity.UIHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The home screen's record bar with the tablet's storage full tells the student that recording can't
 * be done (RecordingTest records on it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeRecordBarTest {

	@Test
	public void fullStorageShowsRecordException() {
		TabletStorage.mount(0);
		Activity home = Robolectric.buildActivity(UIHomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// what the home screen started by itself is not under test here
		}

		home.findViewById(R.id.record_ll).performClick();
		ShadowLooper.idleMainLooper();

		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("a screen was opened", next);
		assertEquals(RecordExceptionDialog.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, home.findViewById(R.id.record_stop_ll).getVisibility());
	}
}
