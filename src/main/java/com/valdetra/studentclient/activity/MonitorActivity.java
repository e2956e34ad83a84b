/*
 * Full-screen activity that hosts a hardware video surface for received screen frames, built in
 * initViews and handed to LTaskCommonCmdSender only when a render has been armed. It registers on
 * the UI bus in onCreate and unregisters in onDestroy, so RenderEvent posts reach
 * screenRecvReqRender only while it is alive.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;
import android.os.Message;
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

public class MonitorActivity extends ActivityBase {
	/**
	 * Public and static, so any code may arm it; each call of screenRecvReqRender consumes it.
	 */
	public static boolean isRendering = false;

	private LinearLayout mMonitorLL;
	private SurfaceView mMonitorSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppActivityMannager.getInstance().addActivity(this);
		super.onCreate(savedInstanceState);
		ELCPlay.screenRecvSetKeepRatio(true);
		BusProvider.getUIInstance().register(this);
		PhysicsConrolService.showSystemNavigateBar(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
		// Clears both static flags so a later monitor screen starts disarmed.
		isRendering = false;
		StudentCoreNetService.isFinishAllActivity = false;
		AppActivityMannager.getInstance().removeActivity(this);

		HelperUtils.switchPresentType(this);
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void initUI() {
		mMonitorLL = (LinearLayout) findViewById(R.id.monitor_ll);
		mMonitorSurfaceView = ViERenderer.CreateHwRenderer(this);
		mMonitorLL.addView(mMonitorSurfaceView);

		// Runs the render check once right after the surface exists, so a render armed before the
		// view was built is attached now.
		screenRecvReqRender(null);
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
	public boolean handleMessage(Message arg0) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.monitor_layout;
	}

	@Override
	public void initViews() {
		initUI();
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

}
