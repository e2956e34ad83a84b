package com.valdetra.studentclient;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.valdetra.studentclient.thumb.SnapshotUtil;
import com.renvifen.lib.net.BaseService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.sdk.RenvifenInstance;
import com.squareup.otto.Subscribe;

import java.io.ByteArrayOutputStream;

/**
 * Sends a small picture of this screen to the teacher's console now and then (at most every ten
 * seconds, SnapshotUtil), so the teacher sees every student's screen. Screens that show something
 * of their own (file receiving, a broadcast, an oral exam) pause it with the stop_sendThumb
 * broadcast or a ThumbServiceEvent(true) and resume it when they close.
 */
public class ThumbService extends BaseService {

	public static final String ACTION_START_SEND_THUMB = "start_send_thumb";
	public static final String ACTION_STOP_SEND_THUMB = "stop_send_thumb";
	public static final Intent startSendthumb = new Intent(ACTION_START_SEND_THUMB);
	public static final Intent stop_sendThumb = new Intent(ACTION_STOP_SEND_THUMB);

	private static final long CHECK_INTERVAL = 1000;
	private static final int THUMB_WIDTH = 320;

	private final Handler handler = new Handler();
	private boolean paused = false;

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			paused = ACTION_STOP_SEND_THUMB.equals(intent.getAction());
		}
	};

	private final Runnable sendRunnable = new Runnable() {
		@Override
		public void run() {
			if (!paused && SnapshotUtil.isApproveSnapt()) {
				sendThumb();
			}
			handler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(ACTION_START_SEND_THUMB);
		filter.addAction(ACTION_STOP_SEND_THUMB);
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
		BusProvider.getUIInstance().register(this);
		handler.postDelayed(sendRunnable, CHECK_INTERVAL);
	}

	@Subscribe
	public void onThumbServiceEvent(ThumbServiceEvent event) {
		paused = event.isPauseSendingThumb();
	}

	private void sendThumb() {
		Activity top = AppActivityMannager.getInstance().getLastActivity();
		if (top == null || top.getWindow() == null) {
			return;
		}
		View root = top.getWindow().getDecorView();
		if (root.getWidth() <= 0 || root.getHeight() <= 0) {
			return;
		}
		SnapshotUtil.setLastTime(System.currentTimeMillis());
		try {
			float scale = Math.min(1f, (float) THUMB_WIDTH / root.getWidth());
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (root.getWidth() * scale)),
					Math.max(1, (int) (root.getHeight() * scale)), Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			canvas.scale(scale, scale);
			root.draw(canvas);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
			bitmap.recycle();
			byte[] data = out.toByteArray();
			RenvifenInstance.getRenvifenInstance().sendStudentSnapshot(data, data.length, 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(sendRunnable);
		BusProvider.getUIInstance().unregister(this);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}
}
