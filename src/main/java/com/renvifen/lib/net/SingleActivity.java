/*
 * Keeps at most one live instance per activity class by tracking state per class name in a static
 * map. Activities report onCreate and onDestroy to it. startSingleActivity finishes any current
 * instance and either launches the intent at once or parks it in mIntent. A main-looper handler
 * polls every CHECK_INTERVAL ms through checkStart, which moves finishing entries along and
 * launches a parked intent once its entry is back at S_NONE. initContext must be called first,
 * because trueStart uses mContext and polling begins only there.
 */
package com.renvifen.lib.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SingleActivity {
	public static class ActivityInfo {
		public String mClassName = "";
		public int mInstanceNum = 0;
		public Intent mIntent = null;
		public int mState = 0;
		public boolean closeRequest = false;
		public Activity mInstance = null;
	}
	static final int S_NONE = 0;
	static final int S_CREATEING = 1;
	static final int S_SHOWING = 2;
	static final int S_STOPING = 4;
	static final int S_PRECREATEING = 5;
	static final int S_FINISHING_1 = 6;
	static final int S_FINISHING_2 = 7;
	static final int CHECK_INTERVAL = 300;
	
	private static final String SingleActivity_2 = null;
	private static Handler mhandler = null;
	private static Map<String, ActivityInfo> minfo = new HashMap<String, ActivityInfo>();
	private static Context mContext = null; 
	private static Runnable thisloop = null;
	public static String logtag = "SingleActivity"; 
	
	/**
	 * The null check makes this run once. The runnable reposts itself, so checkStart then runs
	 * every 300 ms on the main thread.
	 */
	private static void startHandler() {
		if (mhandler == null) {
			mhandler = new Handler(Looper.getMainLooper());
			thisloop = new Runnable() {
				public void run() {
					checkStart();
					mhandler.postDelayed(thisloop, CHECK_INTERVAL);
				}
			};
			mhandler.postDelayed(thisloop, CHECK_INTERVAL);
		}
	}
	
	protected static void checkStart() {
		for (ActivityInfo ainfo : minfo.values()) {
			if (ainfo.mIntent == null)
				continue;
			// If onDestroy never arrives, a finishing entry is cleared after two ticks, about 600
			// ms. It goes FINISHING_1, then FINISHING_2, then doDestroy.
			if (ainfo.mState == S_FINISHING_1) { 
				ainfo.mState = S_FINISHING_2;
			}
			else if (ainfo.mState == S_FINISHING_2) {
				// Entries that reach this point always have a parked intent, so doDestroy keeps
				// them in the map. The launch below then happens in the same tick.
				doDestroy(ainfo.mClassName, ainfo);
			}
			if (ainfo.mState == S_NONE) {
				trueStart(ainfo, ainfo.mIntent);
				// Launches at most one parked intent per tick.
				break;
			}
		}
	}
	
	public static void initContext(Context con) {
		mContext = con;
		startHandler();
	}
	
	static String getClassName(Activity acti) {
		// The canonical name is null for local and anonymous classes, so the runtime name is used
		// instead.
		String szret = acti.getClass().getCanonicalName();
		if (szret == null || szret.isEmpty()) 
			szret = acti.getClass().getName(); 
		return szret;
	}
	

	/**
	 * Creates entries on demand, so even stopping a class that was never started adds an entry.
	 */
	static ActivityInfo getActiInfo(String szclass) {
		ActivityInfo ainfo;
		ainfo = minfo.get(szclass);
		if (ainfo == null) {
			ainfo = new ActivityInfo();
			ainfo.mClassName = szclass;
			minfo.put(szclass, ainfo);
		}
		return ainfo;
	}
	
	public static void onCreate(Activity acti) {
		ActivityInfo ainfo = getActiInfo(getClassName(acti));
		if (ainfo.closeRequest) {
			acti.finish();
		}
		ainfo.mState = S_CREATEING;
		ainfo.mInstanceNum ++;
		ainfo.mInstance = acti;
		// A newer start is already queued, so this instance is finished and the queued one follows.
		if (ainfo.mIntent != null) {
			acti.finish();
			ainfo.mState = S_FINISHING_1;
		}
	}
	
	public static void onDestroy(Activity acti) {
		String szclassname = getClassName(acti);
		ActivityInfo ainfo = getActiInfo(szclassname);
		// Only the tracked instance resets the entry. A destroy from an older, replaced instance
		// is ignored.
		if (ainfo.mInstance == acti) {
			doDestroy(szclassname, ainfo);
		}
	}
	
	private static void doDestroy(String szclassname, ActivityInfo ainfo) {
		ainfo.mState = S_NONE;
		ainfo.mInstanceNum = 0;
		ainfo.mInstance = null;
		// The entry is dropped only when no start is queued, so a parked intent survives the
		// destroy.
		if (ainfo.mIntent == null) {
			minfo.remove(szclassname);
		}		
	}
	
	public static void stopSingleActivity(String classname) {
		ActivityInfo ainfo = getActiInfo(classname);
		ainfo.closeRequest = true;
		ainfo.mIntent = null;
		if (ainfo.mInstance != null) {
			ainfo.mInstance.finish();
			// Marking the entry as finishing lets checkStart clean it up even without an onDestroy
			// call.
			ainfo.mState = S_FINISHING_1;
		}
	}
	
	public static void startSingleActivity(Intent startintent) {
		String classname = startintent.getComponent().getClassName();
		// Clears any parked intent and finishes a live instance. The state then stays non-NONE, so
		// the new intent is parked and launched after cleanup.
		stopSingleActivity(classname);
		ActivityInfo ainfo = getActiInfo(classname);
		// Reset so that onCreate does not immediately finish the instance this call starts.
		ainfo.closeRequest = false;
		if (ainfo.mState == S_NONE) {
			trueStart(ainfo, startintent);
		}
		else {
			// started later by checkStart once the old instance is gone
			ainfo.mIntent = startintent;
		}
	}
	
	private static void trueStart (ActivityInfo ainfo, Intent startintent) {
		// The intent is cleared so onCreate does not treat the new instance as superseded.
		// PRECREATEING makes further starts queue until this one is created.
		ainfo.mIntent = null;
		ainfo.mState = S_PRECREATEING;
		ainfo.mInstance = null;
		mContext.startActivity(startintent);
	}
	

}
