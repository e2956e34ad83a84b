/*
 * Keeps the system navigation and status bars shown or hidden. Static methods only record a
 * requested state in gShowNavigation. A Runnable on the service's Handler polls every second while
 * the service runs, and broadcasts show or hide intents through doNatigateShowHide when the
 * request differs from the last applied state. onCreate registers on the bus, detects the device
 * type, applies the initial shown state and starts polling; onDestroy stops polling and
 * unregisters.
 */
package com.renvifen.lib.service;

import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.net.BaseService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.version.control.VersionControlConfig;
import com.squareup.otto.Subscribe;

import java.io.File;

public class PhysicsConrolService extends BaseService {

	private final String TAG = PhysicsConrolService.class.getSimpleName();

	/**
	 * Only the existence of this node is checked, by checkIsRenvifenOrderPanA210.
	 */
	public static final String MTPENABLE = "/sys/class/aw_i2c_dev/tp_enable";
	private static final String MMICVOL = "/sys/class/codec/mic_vol";
	private static final String MMICVOLRANGE = "/sys/class/codec/mic_vol_range";
	private static final String MMICPATH = "/sys/class/codec/mic";
	private static final String MLINEINVOL = "/sys/class/codec/linein_vol";
	private static final String MLINEINVOLRANGE = "/sys/class/codec/linein_vol_range";
	private static final String MLINEINPATH = "/sys/class/codec/linein";
	/**
	 * Requested visibility, written by the static setters and read by the polling runnable.
	 */
	private static boolean gShowNavigation = true;
	/**
	 * While false, applyNavigationShow forces the request to hidden; only applyNavigationShow2
	 * changes it.
	 */
	private static boolean gShowNavigation2 = true;

	/**
	 * Static so static setters and broadcasts see it, but it stays false until onCreate runs.
	 */
	private static boolean mIsA210 = false;

	private Handler handler = new Handler();
	/**
	 * Last state actually broadcast; starts true to match the initial show in onCreate.
	 */
	private boolean currnetState = true;
	/**
	 * Lets the runnable stop re-posting itself once onDestroy runs.
	 */
	private boolean isStart = false;

	public static boolean mIsSupport = false;
	/**
	 * While false, a pending change to shown is held back by the runnable; hiding still goes
	 * through.
	 */
	private static boolean gEnableSysNavBarShow = true;

	public static boolean checkIsRenvifenOrderPanA210() {
		File file = new File(MTPENABLE);
		return file.exists();
	}

	/**
	 * Compares Build.MODEL against a single model name, ignoring case.
	 */
	public boolean checkIsRenvifenOrderPan_rk3188() {
		boolean ret = false;
		Build build2 = new Build();
		String model = Build.MODEL;

		if ("rk3188".equalsIgnoreCase(model)) {
			ret = true;
		}

		return ret;
	}

	/**
	 * The model check runs only when the file check fails; either one passing suffices.
	 */
	public boolean bothCheckIsRenvifenOrderPan() {
		boolean ret = false;
		ret = checkIsRenvifenOrderPanA210();
		if (ret == false) {
			ret = checkIsRenvifenOrderPan_rk3188();
		}

		return ret;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can be started but not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// removeCallbacks drops the pending post and isStart keeps a running tick from re-posting.
		isStart = false;
		handler.removeCallbacks(runnable);
		BusProvider.getInstance().unregister(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		BusProvider.getInstance().register(this);
		// Cached in the static field and also persisted under the "isA210" preference key.
		mIsA210 = bothCheckIsRenvifenOrderPan();
		RenvifenApplication.getRenvifenApp().writeValueToPerference("isA210",
				mIsA210);

		isStart = true;
		doNatigateShowHide(currnetState);
		handler.postDelayed(runnable, 1000);
	}

	/**
	 * Example: request hidden while applied is shown gives a hide broadcast and currnetState
	 * false; request shown while gEnableSysNavBarShow is false gives nothing, retried next tick.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (isStart) {
				if (currnetState != gShowNavigation) {
					// currnetState is left unchanged, so the deferred show is retried every second
					// until showing is enabled again.
					if (gShowNavigation && gEnableSysNavBarShow == false) {
						handler.postDelayed(runnable, 1000);
						return;
					}
					currnetState = gShowNavigation;
					doNatigateShowHide(currnetState);
				}
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	/**
	 * Records the request without broadcasting; the runnable applies it within about a second. On
	 * the wireless build it is ignored unless the device check passed.
	 */
	public static void applyNavigationShow(boolean bshow) {
		if (VersionControlConfig.getVersion().isWireless() && mIsA210 == false) {
			return;
		}
		if (gShowNavigation2) {
			if (gShowNavigation != bshow) {
				gShowNavigation = bshow;
			}
		} else {
			gShowNavigation = false;
		}
	}

	/**
	 * Sets both request and lock; showing also posts an event so the bars appear at once instead
	 * of on the next poll.
	 */
	public static void applyNavigationShow2(boolean bshow) {
		gShowNavigation = bshow;
		gShowNavigation2 = bshow;
		if (bshow) {
			BusProvider.getInstance().post(new NavigationBarShowEvent());
		}
	}

	@Subscribe
	public void onNavigationShowEvent(NavigationBarShowEvent ne) {
		doNatigateShowHide(true);
	}

	/**
	 * Sends four action pairs chosen by bshow, then one device-specific broadcast: A210 repeats
	 * the navigation-bar action, others use the elc.view actions. Nothing checks whether any
	 * receiver handled them.
	 */
	public void doNatigateShowHide(boolean bshow) {
		Intent it = new Intent();
		it.setAction("com.android.systembar.show");
		it.putExtra("show", bshow);
		sendBroadcast(it);
		Intent it1 = new Intent();
		if (bshow) {
			it1.setAction("com.android.action.display_navigationbar");
		} else {
			it1.setAction("com.android.action.hide_navigationbar");
		}
		sendBroadcast(it1);

		Intent it2 = new Intent();
		if (bshow) {
			it2.setAction("com.outform.unhidebar");
		} else {
			it2.setAction("com.outform.hidebar");
		}
		sendBroadcast(it2);

		Intent it3 = new Intent();
		if (bshow) {
			it3.setAction("action.SHOW_STATUSBAR");
		} else {
			it3.setAction("action.HIDE_STATUSBAR");
		}
		sendBroadcast(it3);
		if (bshow) {
			if (mIsA210) {
				Intent intent1 = new Intent("com.android.action.display_navigationbar");
				sendBroadcast(intent1);
			} else {
				Intent intent2 = new Intent("elc.view.show");
				sendBroadcast(intent2);
			}
		} else {
			if (mIsA210) {
				Intent intent1 = new Intent("com.android.action.hide_navigationbar");
				sendBroadcast(intent1);
			} else {
				Intent intent2 = new Intent("elc.view.hide");
				sendBroadcast(intent2);
			}
		}
	}

	public PhysicsConrolService() {
	}

	/**
	 * Only a change to true sends a show request; turning support off leaves the current request
	 * as is.
	 */
	public static void setSupport(boolean bshow) {
		if (mIsSupport != bshow) {
			mIsSupport = bshow;
			if (bshow)
				applyNavigationShow(bshow);
		}

	}

	public static void showSystemNavigateBar(boolean bshow) {
		// While mIsSupport is true every call requests shown.
		applyNavigationShow(mIsSupport ? true : bshow);
	}

	public static void setSystemNavigateEnableShow(boolean benable) {
		gEnableSysNavBarShow = benable;
	}

	public static boolean getSystemNavigateEnableShow() {
		return gEnableSysNavBarShow;
	}
}
