package com.valdetra.studentclient.groupdiscuss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvifen.smart.banke.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The photo drawing window's clear button wipes what was drawn.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoDealWindowTest {

	@Test
	public void clearButtonWipesTheDrawing() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoDealWindow window = new PhotoDealWindow(activity, null, 0);
		window.show();
		ShadowLooper.idleMainLooper();
		PhotoDealView view = window.getDraftView();
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 60);
		ShadowLooper.idleMainLooper();
		assertNotEquals(0, pixelAt(view, 30));

		window.findViewById(R.id.btn_clear_canvas).performClick();
		ShadowLooper.idleMainLooper();

		assertTrue(view.paths.isEmpty());
		assertEquals(0, pixelAt(view, 30));
	}

	private static void touch(PhotoDealView view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}

	private static int pixelAt(PhotoDealView view, int x) {
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(x, 20);
	}
}
