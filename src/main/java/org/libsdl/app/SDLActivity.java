package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.view.SurfaceView;

/**
 * The Java side that the native player (ELCPlay) shows through: the activity it plays in and the
 * one surface it draws on.
 */
public class SDLActivity {

	private static SDLActivity sdl = null;

	/** Read by the native player. */
	private Activity mainActivity = null;
	private SurfaceView surface = null;

	private SDLActivity() {
	}

	public static synchronized SDLActivity getSdl() {
		if (sdl == null) {
			sdl = new SDLActivity();
		}
		return sdl;
	}

	/**
	 * Called once, before the native player is set up. The player opens its audio output itself,
	 * so the Java side has nothing to prepare.
	 */
	public static void audioInit() {
	}

	public void setMainActivity(Activity activity) {
		mainActivity = activity;
	}

	/** The surface of the given context; a new one when the context changed. */
	public SurfaceView getOrCreateSurface(Context context) {
		if (surface == null || surface.getContext() != context) {
			surface = new SurfaceView(context);
		}
		return surface;
	}

	/** Back in front: the surface is shown again. */
	public void onResume() {
		if (surface != null) {
			surface.setVisibility(android.view.View.VISIBLE);
		}
	}
}
