package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import java.util.concurrent.TimeUnit;

/**
 * The home screen's record bar records on the tablet's storage and counts the seconds; with the
 * storage full it tells the student that recording can't be done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeRecordBarTest {

	@Test
	public void recordStartsAndCountsOnTheTabletStorage() {
		TabletStorage.mount(6L << 30);
		Robolectric.buildService(StudentCoreNetService.class).create();
		Activity home = Robolectric.buildActivity(UIHomeActivity.class).setup().get();
		ShadowLooper.idleMainLooper();

		home.findViewById(R.id.record_ll).performClick();
		// the bar's relayout after each tick takes a frame, as on a device
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);

		assertEquals(View.VISIBLE, home.findViewById(R.id.record_stop_ll).getVisibility());
		assertEquals("00:00:03", ((TextView) home.findViewById(R.id.record_tv)).getText().toString());
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			assertNotEquals(RecordExceptionDialog.class.getName(), next.getComponent().getClassName());
		}
	}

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
