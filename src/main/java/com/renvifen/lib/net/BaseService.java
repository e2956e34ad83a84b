package com.renvifen.lib.net;

import android.app.Service;
import android.content.Intent;

/**
 * Base of the client's background services. They run for the whole class, so the system is asked
 * to start them again (sticky) when it had to stop them.
 */
public abstract class BaseService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
}
