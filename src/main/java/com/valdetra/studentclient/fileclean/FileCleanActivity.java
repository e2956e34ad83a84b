/*
 * Hosts the file-clean screens and switches between them in the body_layout container, starting
 * with FileCleanSelectFragment. Fragments drive navigation by posting FileCleanEvent on the UI
 * bus. A translate event builds the fragment class named in its bundle by reflection and swaps it
 * in, and a close event finishes the activity. While the activity is in the foreground it holds a
 * screen-bright wake lock, taken in onResume and dropped in onPause. AppActivityMannager tracks
 * the activity from onCreate until finish.
 */
package com.valdetra.studentclient.fileclean;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.events.FileCleanEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

public class FileCleanActivity extends FragmentActivity{
	/**
	 * Created on the first acquireLock call and reused afterwards, so it stays null until then and
	 * releaseLock checks for that.
	 */
	PowerManager.WakeLock wakeLock = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_clean);
		AppActivityMannager.getInstance().addActivity(this);
		// Registering here lets fileCleanEvent receive posts from the fragments, and onDestroy
		// undoes it.
		BusProvider.getUIInstance().register(this);
		
		switchFragment(new FileCleanSelectFragment());
	}
	
	@Override
	public void finish() {
		super.finish();
		AppActivityMannager.getInstance().removeActivity(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
	}

	public void switchFragment(Fragment fragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// Replace leaves one fragment in body_layout, tagged with its canonical class name.
		fragmentTransaction.replace(R.id.body_layout, fragment, fragment.getClass().getCanonicalName()).commit();
	}

	@Subscribe
	public void fileCleanEvent(FileCleanEvent event) {
		switch (event.getCmd()) {
		case translate:
			try {
				Bundle bundle = event.getArgs();
				String fragmentName = bundle.getString("fragment");
				// The "fragment" string must be a fully qualified class name with a public no-arg
				// constructor. Any failure in lookup or creation is printed, and the current
				// fragment stays on screen.
				Class<?> fragmentClass = Class.forName(fragmentName);
				Fragment fragment = (Fragment) fragmentClass.newInstance();
				// The whole bundle, including its "data" entry, becomes the new fragment's
				// arguments.
				fragment.setArguments(bundle);
				switchFragment(fragment);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case close:
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		acquireLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseLock();
	}

	public void acquireLock() {
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			if (wakeLock == null) {
				wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ON_AFTER_RELEASE, "Screen Keep On");
			}
			// The isHeld check keeps acquires from stacking, so the single release in onPause
			// frees the lock.
			if (!wakeLock.isHeld()) {
				wakeLock.acquire();
			}
		}
	}

	public void releaseLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}
}
