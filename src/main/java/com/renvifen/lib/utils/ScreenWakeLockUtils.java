package com.renvifen.lib.utils;

import android.content.Context;
import android.os.PowerManager;

/**
 * Keeps the screen on while a teacher's window is up.
 */
public final class ScreenWakeLockUtils {

	private ScreenWakeLockUtils() {
	}

	/**
	 * One screen wake lock: lock keeps the screen bright until unlock. Repeated calls are harmless.
	 */
	public static class ScreenWakeLock {
		private PowerManager.WakeLock wakeLock = null;

		@SuppressWarnings("deprecation")
		public synchronized void lock(Context context) {
			if (wakeLock == null) {
				PowerManager pm = (PowerManager) context.getApplicationContext()
						.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP, "renvifen:screen");
				wakeLock.setReferenceCounted(false);
			}
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}

		public synchronized void unlock() {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
