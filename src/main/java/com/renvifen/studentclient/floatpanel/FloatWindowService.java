/*
 * Runs as a started Android service that owns the floating panel windows and shows or hides them
 * when bus events arrive. onCreate builds the custom panel window, the pen panel window and a
 * NameFloatView, and registers with the UI bus only on wireless versions; onDestroy unregisters
 * under the same check. The two panel windows sit in static fields, so other code reaches them
 * through the static getters once the service has been created. The static isHomeFloatWindwoShow
 * flag keeps the home panel's add and remove calls paired.
 */
package com.renvifen.studentclient.floatpanel;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.renvifen.dialog.RenvifenDlgManager;
import com.renvifen.lib.common.event.PannelFloatWindwoEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.studentclient.note.NoteDetailActivity;
import com.renvifen.studentclient.pen.PenPannelEvent;
import com.renvifen.studentclient.pen.PenPannelFloatWindow;
import com.renvifen.studentclient.studentname.NameFloatView;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import java.util.List;

public class FloatWindowService extends Service
{
	
	/**
	 * Static and null until onCreate runs, so the getters below return null before the service
	 * exists.
	 */
	private static PenPannelFloatWindow		mPenPannelFloatWindow;
	private static CustomPannelFloatWindow	mCustomPannelFloatWindow;
	private NameFloatView mNameFloatView;

	/**
	 * Public so other code can set it; while true, a show event for the home panel is ignored.
	 */
	public static boolean					isEvaluationFloatWindowShow = false;
	/**
	 * True only between an addFlowView call made by this service and the matching removeFlowView
	 * call, so the view is never added twice or removed when it is absent.
	 */
	private static boolean					isHomeFloatWindwoShow = false;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// On non-wireless versions nothing is registered, so neither @Subscribe method ever
		// receives events; onDestroy repeats the same check so that it only unregisters what was
		// registered.
		if(VersionControlConfig.getVersion().isWireless())
			BusProvider.getUIInstance().register(this);
		mCustomPannelFloatWindow = new CustomPannelFloatWindow(this);
		mPenPannelFloatWindow = new PenPannelFloatWindow(this);
		mNameFloatView = new NameFloatView(this);
	}

	public static CustomPannelFloatWindow getmCustomPannelFloatWindow()
	{
		return mCustomPannelFloatWindow;
	}

	public static PenPannelFloatWindow getmPenPannelFloatWindow()
	{
		return mPenPannelFloatWindow;

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_STICKY asks the system to recreate the service after it is killed; the intent
		// itself is not read.
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onDestroy()
	{
		if(VersionControlConfig.getVersion().isWireless()) {
			BusProvider.getUIInstance().unregister(this);
		}
		super.onDestroy();
	}

	@Subscribe
	public void onPannelFloatWindwoEvent(PannelFloatWindwoEvent mPannelFloatWindwoEvent)
	{
		boolean isShow = mPannelFloatWindwoEvent.isShow();
		if (isShow)
		{
			synchronized (this)
			{
				// Every condition below must hold before the panel is shown: no evaluation window,
				// app not in the foreground, a dialog count of 0 and not portrait. For example,
				// with one open dialog the count is 1 and the event does nothing.
				if (!isHomeFloatWindwoShow)
				{
					// 如果主面板悬浮窗已经显示不再显示
					// 如果评测悬浮窗已经显示不再显示
					// 如果程序处于前台不再显示悬浮窗
					// 如果当前程序只要有一个dialog窗口存在则不显示

					if (!isEvaluationFloatWindowShow && !isAppOnForeground() && (RenvifenDlgManager.getInstance().getDlgCount() == 0) && !VersionControlConfig.getVersion().isPortrait()) {
						if (mCustomPannelFloatWindow != null) {
							// The flag is set before the view is added, while the lock is held, so
							// a second show event cannot add it again.
							isHomeFloatWindwoShow = true;
							mCustomPannelFloatWindow.addFlowView();
						}
					}
				}
			}
		}
		else
		{
			// A hide event removes the panel only if this service added it; repeated hide events
			// do nothing.
			synchronized (this)
			{
				// 如果存在隐藏则移除
				if (mCustomPannelFloatWindow != null && isHomeFloatWindwoShow)
				{
					mCustomPannelFloatWindow.removeFlowView();
					isHomeFloatWindwoShow = false;
				}
			}
		}

	}

	/**
	 * Scans the running processes for one whose name equals this package and whose importance is
	 * IMPORTANCE_FOREGROUND; returns false when the list is null or nothing matches.
	 */
	public boolean isAppOnForeground()
	{
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}
	
	/**
	 * Performs the same check as isAppOnForeground but uses the given context, so callers do not
	 * need the service instance.
	 */
	public static boolean isAppOnForegroundStatic(Context context)
	{
		ActivityManager activityManager = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null)
			return false;
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				return true;
		}
		return false;
	}

	/**
	 * Unlike the home panel, the pen panel has no shown flag, so each event calls add or remove
	 * directly.
	 */
	@Subscribe
	public void onPenPannelEvent(PenPannelEvent mPenPannelEvent)
	{
		boolean isShow = mPenPannelEvent.isShow();
		if (isShow)
		{
			mPenPannelFloatWindow.addFlowView();
		}
		else
		{
			// A hide event clears NoteDetailActivity.isSaved before it removes the pen panel.
			NoteDetailActivity.isSaved = false;
			mPenPannelFloatWindow.removeFlowView();
		}

	}

}
