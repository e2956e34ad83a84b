/*
 * Variant of the monitor screen whose whole setup happens in initViews: it hides the navigation
 * bar, registers with the activity manager and the default bus, enables aspect keeping, and adds a
 * hardware render surface placed on top of the window. After the armed-only render check it also
 * passes the surface to the sender unconditionally, so video is bound from the start. The back key
 * is swallowed, so the window closes only when finish is called.
 */
package com.valdetra.studentclient.activity;

import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.widget.LinearLayout;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.RenderEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.squareup.otto.Subscribe;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class MonitorWindow extends ActivityBase {
	public static boolean isRendering = false;

	private LinearLayout mMonitorLL;
	private SurfaceView mMonitorSurfaceView;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.monitor_layout;
	}

	@Override
	public void initViews() {
		PhysicsConrolService.showSystemNavigateBar(false);
		AppActivityMannager.getInstance().addActivity(this);
		BusProvider.getInstance().register(this);
		ELCPlay.screenRecvSetKeepRatio(true);
		mMonitorLL = (LinearLayout) findViewById(R.id.monitor_ll);
		mMonitorSurfaceView = ViERenderer.CreateHwRenderer(this);
		// Puts the surface above its window so other views in it cannot cover the video.
		mMonitorSurfaceView.setZOrderOnTop(true);
		mMonitorLL.addView(mMonitorSurfaceView);
		screenRecvReqRender(null);
		// Attaches the surface even when the check above did not, because isRendering may be
		// unarmed at startup.
		LTaskCommonCmdSender.screenSetVideoRenderer(mMonitorSurfaceView);
		PhysicsConrolService.showSystemNavigateBar(false);
	}

	@Subscribe
	public void screenRecvReqRender(RenderEvent mRenderEvent) {
		synchronized (this) {
			if (isRendering) { // 渲染被触发才会setVideoRender
				LTaskCommonCmdSender.screenSetVideoRenderer(mMonitorSurfaceView);
			}
			isRendering = false;
		}
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Detaches the render surface from the layout before the base teardown runs.
		mMonitorLL.removeAllViews();
		super.onDestroy();
		// Uses the default bus, matching the registration in initViews rather than the UI bus.
		BusProvider.getInstance().unregister(this);
		AppActivityMannager.getInstance().removeActivity(this);
		StudentCoreNetService.increateingscreenmonitor = false;
	}

	@Override
	public void finish() {
		super.finish();

		// removeActivity runs here and again in onDestroy, so the manager sees the window gone as
		// soon as finish is called.
		AppActivityMannager.getInstance().removeActivity(this);
		HelperUtils.switchPresentType(this);
	}

}
