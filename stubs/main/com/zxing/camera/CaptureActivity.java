/*
 * Stand-in for the QR scanner library's CaptureActivity (not served by a registry). A plain
 * stand-in: there is no camera on this host, so the screen scans nothing and closes at once
 * without a result.
 */
package com.zxing.camera;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		finish();
	}
}
