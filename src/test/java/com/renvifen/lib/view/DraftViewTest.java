package com.renvifen.lib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.renvifen.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The draft pad shows the strokes the user draws on its background.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DraftViewTest {

	@Test
	public void strokeShowsOverTheBackground() {
		Application app = RuntimeEnvironment.getApplication();
		DraftView view = new DraftView(app);
		view.clear();
		view.layout(0, 0, 100, 100);
		touch(view, MotionEvent.ACTION_DOWN, 10);
		touch(view, MotionEvent.ACTION_MOVE, 50);
		touch(view, MotionEvent.ACTION_MOVE, 90);
		touch(view, MotionEvent.ACTION_UP, 90);

		Bitmap drawn = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));

		int background = app.getResources().getColor(R.color.draft_background);
		assertEquals(background, drawn.getPixel(50, 10));
		assertNotEquals(background, drawn.getPixel(30, 50));
		view.clear();
	}

	private static void touch(DraftView view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, action, x, 50, 0));
	}
}
