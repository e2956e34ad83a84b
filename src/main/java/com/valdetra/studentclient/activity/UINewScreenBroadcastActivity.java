/*
 * Shows the teacher's screen broadcast on a hardware video surface. onCreate posts
 * ThumbServiceEvent(true), closes any open tongue practice activity, registers with the activity
 * manager and hides the system navigation bar. initViews builds the surface and puts it in the
 * play container. It then hands the surface and the window size to the screen show task taken from
 * the net service. onDestroy resets a shared finish flag, leaves the manager and posts
 * ThumbServiceEvent(false). A demo label is shown when a static flag or a DemoEvent carries 1.
 */
package com.valdetra.studentclient.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.StudentCoreNetService;
import com.valdetra.studentclient.events.ThumbServiceEvent;
import com.valdetra.studentclient.vote.DemoEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.net.NetService;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.logic.LTaskScreenShow;
import com.renvifen.logic.LTaskStation;
import com.renvifen.smart.banke.R;
import com.squareup.otto.Subscribe;

import org.webrtc.videoengine.ViERenderer;

/**
 * 屏幕广播Activity
 */
public class UINewScreenBroadcastActivity extends ActivityBase {

	
	private SurfaceView mSurface;
	private LinearLayout layout;

	@Override
	public void initListeners() {

	}

	
	private LTaskScreenShow lTaskScreenShow;
	private TextView onlyForDemoTv;
	@Override
	public void initViews() {
		onlyForDemoTv=(TextView)findViewById(R.id.only_for_demo);
		// The static flag is read once while views are set up. The label can later be shown by
		// demoEvent, and neither path hides it again.
		if (StudentCoreNetService.flag==1) {
			onlyForDemoTv.setVisibility(View.VISIBLE);
		}
		layout = (LinearLayout) findViewById(com.renvifen.sdk.R.id.play_surface_container);
		// Emptied first so the new surface is the only child of the container.
		layout.removeAllViews();
		mSurface = ViERenderer.CreateHwRenderer(this);

		// CreateHwRenderer may return null. Then nothing is added, and the screen task below is
		// given a null renderer.
		if (mSurface != null) {
			layout.addView(mSurface);
		}
		getIntent().getBundleExtra("args").getInt("taskid");

		// Each step of the lookup is null-checked. If the net service, its task station or task 2
		// is missing, lTaskScreenShow stays null and no resolution or renderer is set.
		LTaskStation lTaskStation = null;
		if (NetService.getNetService() != null) {
			lTaskStation = NetService.getNetService().getMtasks();
			if (lTaskStation != null) {
				// 2 为屏幕广播任务
				lTaskScreenShow = (LTaskScreenShow) lTaskStation
						.getTask(2);
			}
		}
		if (lTaskScreenShow != null) {
			// The helper returns width at index 0 and height at index 1; it is called once for
			// each value.
			int w = HelperUtils.getWindowWidthAndHeight(this)[0];
			int h = HelperUtils.getWindowWidthAndHeight(this)[1];
			lTaskScreenShow.setScreenResolution(w, h);
			lTaskScreenShow.setScreenVideoRenderer(mSurface);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_new_screen_broadcast;
	}

	@Override
	public void initData() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is reported as handled and never reaches super, so it does not close the broadcast;
		// all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BusProvider.getUIInstance().post(new ThumbServiceEvent(true));
		// Any open UITonguePractiseActivity is finished before this activity registers, so it does
		// not stay open behind the broadcast.
		AppActivityMannager.getInstance()
				.finishActivity(UITonguePractiseActivity.class);
		AppActivityMannager.getInstance().addActivity(this);
		PhysicsConrolService.showSystemNavigateBar(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Static flag in StudentCoreNetService, cleared on every destroy of this screen.
		StudentCoreNetService.isFinishAllActivity = false;
		AppActivityMannager.getInstance().removeActivity(this);
		// Errors from posting the event or switching the presentation type are printed and
		// swallowed, so destroy completes.
		try {
			BusProvider.getUIInstance().post(new ThumbServiceEvent(false));
			HelperUtils.switchPresentType(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Subscribe
	public void demoEvent(DemoEvent demoEvent){
		if (demoEvent!=null){
			// Only a flag of 1 changes the label; any other value leaves it as it is.
			if(demoEvent.getFlag()==1){
				onlyForDemoTv.setVisibility(View.VISIBLE);
			}
		}
	}
}
