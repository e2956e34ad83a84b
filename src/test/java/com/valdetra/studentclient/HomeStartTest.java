package com.valdetra.studentclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.valdetra.studentclient.activity.UIHomeActivity;
import com.renvifen.smart.banke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The program's start: the launcher shows its logo, and once its animation has run the home screen
 * opens with the home menu in the centre.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class HomeStartTest {

	@Test
	public void launcherOpensHomeScreen() {
		Activity portal = Robolectric.buildActivity(PortalActivity.class).setup().get();
		View root = portal.getWindow().getDecorView();
		Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Intent next = null;
		for (int i = 0; i < 200 && next == null; i++) {
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			root.draw(new Canvas(frame));
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull("the launcher went on", next);
		assertEquals(UIHomeActivity.class.getName(), next.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(UIHomeActivity.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		assertNotNull(home.findViewById(R.id.home_gridview));
	}
}
