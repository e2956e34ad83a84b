package org.webrtc.videoengine;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Makes the views that the native video engine renders into: a plain surface, or the hardware
 * decoding surface where the system and the engine support hardware decoding.
 */
public class ViERenderer {

	public static SurfaceView CreateRenderer(Context context) {
		return CreateRenderer(context, false);
	}

	/**
	 * useOpenGLES2 asks for a GL surface; the engine draws into a plain surface either way.
	 */
	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}

	public static SurfaceView CreateHwRenderer(Context context) {
		if (HardDecSurfaceView.isHwDecodeSystemSupport() && HardDecSurfaceView.isHwDecodeEnable()) {
			return new HardDecSurfaceView(context);
		}
		return new SurfaceView(context);
	}
}
