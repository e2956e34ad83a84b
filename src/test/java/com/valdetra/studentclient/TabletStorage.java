package com.valdetra.studentclient;

import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The host's part: the storage a tablet has, which Robolectric reports as removed. The external
 * storage is mounted, 16 GB in size.
 */
public final class TabletStorage {

	public static final long TOTAL = 16L << 30;

	private TabletStorage() {
	}

	/** Mounts the external storage with this much of it free. */
	public static void mount(long freeBytes) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int free = (int) (freeBytes / ShadowStatFs.BLOCK_SIZE);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(),
				(int) (TOTAL / ShadowStatFs.BLOCK_SIZE), free, free);
	}
}
