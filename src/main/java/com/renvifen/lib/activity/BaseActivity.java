/*
 * Base activity that puts a subclass layout inside a shared root LinearLayout and sends Handler
 * messages to subGlobalHandleMessage. onCreate builds the Handler first, then loads
 * lib_base_layou, appends the layout from loadSubView when its id is non-zero, and finally calls
 * initSystem. It offers thread-hopping toasts, one reusable indeterminate waiting dialog, and the
 * same foreground tracking as ActivityBase, which sets SystemRuning and posts
 * PannelFloatWindwoEvent on start and stop. SD card files are synced on every resume.
 */
package com.renvifen.lib.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.common.event.PannelFloatWindwoEvent;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.sdk.R;

import java.util.List;

/**
 * @描述 ：Activity类的基础
 * 
 */
@SuppressLint("NewApi")
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Root container from lib_base_layou; the subclass layout is inflated into it as children.
	 */
	protected LinearLayout contentView = null;
	/**
	 * One shared dialog at a time; it is created through runOnUiThread and cleared through the
	 * Handler, so show and hide calls may come from any thread.
	 */
	protected ProgressDialog waitingDialog = null;
	/**
	 * Null until onCreate runs init; sendEmptyMsg, removeAllMessage, both toasts and
	 * hideWaitingDialog all dereference it.
	 */
	protected Handler mHandler = null;

	private void init() {
		// The callback form leaves each message to subGlobalHandleMessage, whose boolean tells the
		// Handler whether the message was consumed.
		mHandler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				return subGlobalHandleMessage(msg);
			}
		});
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Syncing on resume rather than on create repeats the sync every time the screen comes
		// back to the front.
		SdcardMananger.syncSdCardFilesToExternalDatabase(RenvifenApplication.getRenvifenApp());
		acquireLock();
	}
	
	public NetService getNetService() {
		return NetService.getNetService();
	}

	public void sendEmptyMsg(int what) {
		mHandler.sendEmptyMessage(what);
	}

	public void sendEmptyMsg(int what, Object args) {
		// obtainMessage takes a pooled Message with what and obj already filled in, so no new
		// Message is allocated for each send.
		Message message = mHandler.obtainMessage(what, args);
		mHandler.sendMessage(message);
	}
	
	public void removeAllMessage(int what){
		mHandler.removeMessages(what);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initSystem, because subclass setup may post messages or toasts.
		init();
		// 屏幕保持高亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 加载布局文件
		setContentView(R.layout.lib_base_layou);
		// 获取根文件
		contentView = (LinearLayout) findViewById(R.id.Rootcontent);
		int subViewid = loadSubView();
		// Zero means the subclass has no layout of its own, so the root stays empty.
		if (subViewid != 0) {
			// 追加子布局文件
			LayoutInflater.from(this).inflate(subViewid, contentView);
		}
		initSystem(this);
	}

	protected abstract int loadSubView();

	protected abstract void initSystem(Context context);

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void fullScrennDisplay(boolean screenFull) {
		// complete by subclass
	}

	public abstract void onStopAll();

	/**
	 * 全局的消息处理
	 * 
	 * @param msg
	 */
	protected abstract boolean subGlobalHandleMessage(Message msg);

	public void showToast(final String msg) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
				// Unlike the two-argument form, this one always centers the toast.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		});
	}

	public void showToast(final String msg, final int gravity) {
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast toast = Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT);
				toast.setGravity(gravity, 0, 0);
				toast.show();
			}
		});
	}

	/**
	 * 更新当前等待
	 * 
	 * @param msg
	 */
	private void updateWaitingMsg(final String msg) {
		// Only a dialog that is already showing is updated; otherwise the new text is dropped.
		if (waitingDialog != null && waitingDialog.isShowing()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (waitingDialog != null) {
						waitingDialog.setMessage(msg);
					}
				}
			});
		}
	}

	/**
	 * 显示等待样式
	 * 
	 * @param msg
	 *            需要显示的信息
	 */
	public void showWaitingProgressDialog(final String msg) {
		// Creation is sent to the UI thread, because a ProgressDialog must be built and shown
		// there.
		if (waitingDialog == null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A second call queued before the first ran only changes the text.
					if (waitingDialog != null) {
						waitingDialog.setMessage(msg);
						return;
					}
					waitingDialog = new ProgressDialog(BaseActivity.this);
					// Not cancelable, so the user cannot dismiss it; in this class only
					// hideWaitingDialog removes it.
					waitingDialog.setCancelable(false);
					waitingDialog.setMessage(msg);
					waitingDialog.setIndeterminate(true);
					waitingDialog.show();
				}
			});
		} else {
			updateWaitingMsg(msg);
		}

	}

	/**
	 * 隐藏等待过程样式
	 * 
	 * @param msg
	 *            等待信息
	 */
	public void hideWaitingDialog(final String msg) {
		// Queued behind any pending creation, so a dialog still being built is dismissed too.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				if (waitingDialog != null) {
					waitingDialog.setMessage(msg);
					waitingDialog.dismiss();
				}
				// Clearing the field lets the next showWaitingProgressDialog build a fresh dialog.
				waitingDialog = null;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		releaseLock();
	}

	protected void onDestroy() {
		super.onDestroy();
		// With the Handler dropped, the message, toast and hide helpers must not be called after
		// destroy.
		mHandler = null;
	};

	public void onGoHome() {
	}

	/**
	 * 远程结束自身
	 */
	public void finishedSelftFromRemote() {
	}

	public void showActivity(Context context, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("data", bundle);
		startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		// Zero enter animation; the closing screen slides out with traslate_bottom_out.
		overridePendingTransition(0, R.anim.traslate_bottom_out);
	}

	// 获取锁
	public void acquireLock() {
	}

	// 释放锁
	public void releaseLock() {

	}
	
	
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
	 * Same process scan as in ActivityBase: a foreground process with this package's name gives
	 * true, and a null list gives false.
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
