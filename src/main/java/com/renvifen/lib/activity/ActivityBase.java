/*
 * Base activity that builds its screen from a layout id given by the subclass, then calls
 * initViews, initListeners and initData in that order. It keeps the screen on, syncs SD card files
 * on every create, and stores the display size in static fields shared by all instances. On start
 * and stop it checks whether the app process is in the foreground, then sets SystemRuning and
 * posts a PannelFloatWindwoEvent on the UI bus. Toasts are posted through a Handler whose callback
 * is this activity.
 */
package com.renvifen.lib.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.common.event.PannelFloatWindwoEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;

import java.util.List;

/**
 * @描述 ：Activity类的基础
 * 
 */
public abstract class ActivityBase extends FragmentActivity implements Handler.Callback {

	/**
	 * Last measured width in pixels; every ActivityBase that is created overwrites it, so it
	 * reflects the most recent one.
	 */
	public static int sceenWidth = 0;
	public static int sceenHeight = 0;
	/**
	 * Built when the instance is constructed, with this activity as its callback; concrete
	 * subclasses must supply handleMessage, because the class declares Handler.Callback without
	 * implementing it.
	 */
	protected Handler mHandler = new Handler(this);
	protected View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 屏幕保持高亮
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 每次启动都同步一次SD卡文件
		SdcardMananger.syncSdCardFilesToExternalDatabase(RenvifenApplication.getRenvifenApp());

		// 获取屏幕的分辨率
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		sceenWidth = outMetrics.widthPixels;
		sceenHeight = outMetrics.heightPixels;

		// 初始化，依次是:获取contextView（getContentLayoutId）、初始化控件、初始化监听器、初始化数据
		contentView = LayoutInflater.from(this).inflate(getContentLayoutId(), null);
		setContentView(contentView);
		initViews();
		initListeners();
		initData();
	}

	/**
	 * Toast显示
	 */
	public void showToast(final String content) {
		// Posting lets callers on any thread ask for a toast while it is shown on the Handler's
		// thread.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActivityBase.this, content, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Toast显示
	 */
	public void showToast(final int stringId) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(ActivityBase.this, getString(stringId), Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		// The whole bundle travels under the single extra key data, so the target activity must
		// read it back with that key.
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	protected void onDestroy() {
		super.onDestroy();
	};

	@Override
	public void finish() {
		super.finish();
		// Zero for the enter animation gives the incoming screen none, while the leaving screen
		// plays traslate_bottom_out.
		overridePendingTransition(0, R.anim.traslate_bottom_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// acquireLock and releaseLock are empty hooks here, paired across resume and pause for
		// subclasses to fill in.
		acquireLock();
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseLock();
	}

	// 获取锁
	public void acquireLock() {
	}

	// 释放锁
	public void releaseLock() {

	}

	/** 初始化控件 */
	public abstract void initViews();

	/** 初始化监听器 */
	public abstract void initListeners();

	/** 初始化数据 */
	public abstract void initData();

	/**
	 * 获取布局的資源ID
	 */
	public abstract int getContentLayoutId();

	@Override
	protected void onStart() {
		super.onStart();
		// 从后台到了前台
		if (isAppOnForeground()) {
			SystemRuning.isRuningForeground = true;
			BusProvider.getUIInstance().post(new PannelFloatWindwoEvent(false));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// 通知系统，当前程序已经到了后台
		if (!isAppOnForeground()) {
			SystemRuning.isRuningForeground = false;
			BusProvider.getUIInstance().post(new PannelFloatWindwoEvent(true));
		}
	}

	/**
	 * Scans running processes for one with this package's name and foreground importance; a null
	 * list from getRunningAppProcesses counts as background.
	 */
	public boolean isAppOnForeground() {
		boolean isActive = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();

		if (appProcesses == null)
			return false;

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isActive = true;
				break;
			}
		}
		return isActive;
	}
}
