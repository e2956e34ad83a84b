package com.valdetra.studentclient.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowNativeCanvas;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for a device's canvas clipping, over Robolectric's legacy canvas: a bitmap drawn wholly
 * outside the canvas's bitmap leaves it unchanged, as on a device, where the legacy canvas would
 * copy rows of negative length and throw. Everything else is the legacy canvas's; in native
 * graphics mode Robolectric's native canvas stands as before.
 */
@Implements(value = Canvas.class, shadowPicker = ShadowClippingCanvas.Picker.class)
public class ShadowClippingCanvas extends ShadowLegacyCanvas {

	@Implementation
	@Override
	protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
		Bitmap target = ReflectionHelpers.getField(this, "targetBitmap");
		if (bitmap != null && target != null) {
			int x = (int) left;
			int y = (int) top;
			if (x >= target.getWidth() || y >= target.getHeight()
					|| x + bitmap.getWidth() <= 0 || y + bitmap.getHeight() <= 0) {
				return;
			}
		}
		super.drawBitmap(bitmap, left, top, paint);
	}

	/** Picks this canvas in legacy graphics mode and Robolectric's native one in native mode. */
	public static final class Picker extends GraphicsShadowPicker<Object> {
		public Picker() {
			super(ShadowClippingCanvas.class, ShadowNativeCanvas.class);
		}
	}
}
