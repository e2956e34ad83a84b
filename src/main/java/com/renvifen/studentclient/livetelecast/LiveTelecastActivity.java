/*
 * Streams this device's camera to an address supplied by a bus event, and shows a local preview.
 * On open it adds a renderer surface, registers on the UI bus and sends a camera request. When a
 * LiveTelecastEvent with its start flag set arrives, it stops any earlier capture and starts
 * capture and streaming to the event's IP and port. The shared fields mcapid, mIp, mPort and
 * isLiving let onDestroy stop the same stream and send the matching stop request. A
 * StudentMirrorAckEvent can close the screen.
 */
package com.renvifen.studentclient.livetelecast;

import android.hardware.Camera;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MenuStateChangeEvent;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.lib.utils.SharePreferenceUtils;
import com.renvifen.smart.banke.R;
import com.renvifen.student.cmd.sender.LTaskCommonCmdSender;
import com.renvifen.studentclient.floatpanel.CustomPannelFloatWindow;
import com.renvifen.studentclient.floatpanel.MenuTypeEnum;
import com.squareup.otto.Subscribe;
import com.evnetia.bean.SystemStateConfig;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class LiveTelecastActivity extends ActivityBase {

	private LinearLayout mDisplayLl;
	private SurfaceView mDisplaySurfaceView;
	private TextView mExitTv;

	private String mIp;
	private int mPort;
	private ImageView mSwitchCameraIv;

	private boolean isLiving = false;

	/**
	 * 视频采集ID，-1 表示未开始采集
	 */
	private int mcapid = -1;

	public boolean isChange = false;

	/**
	 * The activity is added to the manager here and removed again in onDestroy.
	 */
	@Override
	public int getContentLayoutId() {
		AppActivityMannager.getInstance().addActivity(this);
		return R.layout.activity_live_telecast_layout;
	}

	@Override
	public void initViews() {
		mDisplayLl = (LinearLayout) findViewById(R.id.display_ll);
		mExitTv = (TextView) findViewById(R.id.exit);
		mSwitchCameraIv = (ImageView) findViewById(R.id.switch_camera_iv);

		mSwitchCameraIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks below compare this value read before any change, so only one branch
				// runs per click. The tag stays null until a start event sets it, so clicks before
				// then do nothing.
				String mTag = (String) v.getTag();
				if ("0".equals(mTag)) {
					mcapid = ELCPlay.vieSwitchCapture(mcapid, 1);
					ELCPlay.vieSetPreviewRenderer(mcapid, mDisplaySurfaceView);
					v.setTag("1");
					SharePreferenceUtils.putString("live_camera_index", "1");

				}
				if ("1".equals(mTag)) {
					mcapid = ELCPlay.vieSwitchCapture(mcapid, 0);
					ELCPlay.vieSetPreviewRenderer(mcapid, mDisplaySurfaceView);
					v.setTag("0");
					SharePreferenceUtils.putString("live_camera_index", "0");
				}
			}
		});
		int camnum = Camera.getNumberOfCameras();
		// The button stays disabled with fewer than two cameras, which also makes
		// onLiveTelecastEvent call vieSetPreviewRenderer2.
		if (camnum >= 2) {
			mSwitchCameraIv.setEnabled(true);
		} else {
			mSwitchCameraIv.setEnabled(false);
		}

		// 退出视频直播时发送一条消息给中控，让中控关闭视频
		mExitTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mDisplaySurfaceView = ViERenderer.CreateRenderer(this, true);
		mDisplayLl.addView(mDisplaySurfaceView);
		BusProvider.getUIInstance().register(this);
		String smac = "";
		// If the intent has no extras, the exception is caught and smac stays empty, so the
		// request at 105 is sent.
		try {
			smac = getIntent().getExtras().getString("mac");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(smac)) {
			LTaskCommonCmdSender.androidSendCameraReq(true);
		} else {
			LTaskCommonCmdSender.sendProjectionTypeForGroupTeacher(smac, 2, true);
		}
		CustomPannelFloatWindow.mSelfLiveCast = true;
		CustomPannelFloatWindow.isClickTransfer = false;
	}

	@Override
	public void initListeners() {

	}

	@Override
	public void initData() {

	}

	@Override
	protected void onDestroy() {
		AppActivityMannager.getInstance().removeActivity(this);
		CustomPannelFloatWindow.onMenuFunClosed(MenuTypeEnum.LIVE_TELECAST.getMenuId());
		super.onDestroy();
		BusProvider.getUIInstance().unregister(this);
		if (mcapid != -1) {
			ELCPlay.vieStopVideoSpeek(mIp, mPort);
			ELCPlay.vieSetPreviewRenderer(mcapid, null);
			ELCPlay.vieStopCapture(mcapid);
			mcapid = -1;
		}
		if (isLiving) {
			LTaskCommonCmdSender.androidSendCameraReq(false);
			isLiving = false;
		}
		CustomPannelFloatWindow.mSelfLiveCast = false;
		SystemStateConfig.checkMenuStates();
		BusProvider.getInstance().post(new MenuStateChangeEvent());
	}

	@Subscribe
	public void onLiveTelecastEvent(LiveTelecastEvent mLiveTelecastEvent) {

		// A false flag leaves everything as it is; teardown only happens in onDestroy.
		boolean bStart = mLiveTelecastEvent.isBstart();

		if (bStart) {

			// Stops the stream, detaches the preview and then stops capture, so a second start
			// event does not leave the old capture running.
			if (mcapid != -1) {
				ELCPlay.vieStopVideoSpeek(mIp, mPort);
				ELCPlay.vieSetPreviewRenderer(mcapid, null);
				ELCPlay.vieStopCapture(mcapid);
				mcapid = -1;
			}

			// Stored so that onDestroy and a later start event stop the stream at this same
			// address.
			mIp = mLiveTelecastEvent.getSzip();
			mPort = mLiveTelecastEvent.getMport();
		}

		if (bStart) {
			CustomPannelFloatWindow.mSelfLiveCast = true;
			// isLiving is set even when the IP is empty and no capture starts, so onDestroy still
			// sends the stop request.
			isLiving = true;
			if (!TextUtils.isEmpty(mIp)) {
				String mCameraIndex = SharePreferenceUtils.getString("live_camera_index");
				int mIndex = 0;
				if (!TextUtils.isEmpty(mCameraIndex)) {
					// The stored index is "0" or "1" as written by the switch button. A
					// non-numeric value would throw NumberFormatException here.
					mIndex = Integer.valueOf(mCameraIndex);
				}
				mSwitchCameraIv.setTag(mIndex + "");
				int quality = ELCPlay.vieGetCamQuality();
				// mcapid is -1 at this point because of the reset above.
				mcapid = ELCPlay.vieStartCaptureByIndex2(mIndex, mcapid);
				ELCPlay.vieSetPreviewRenderer(mcapid, mDisplaySurfaceView);
				ELCPlay.vieStartVideoSpeek2(mIp, mPort, mcapid, quality);

				if (!mSwitchCameraIv.isEnabled()) {
					ELCPlay.vieSetPreviewRenderer2(mcapid, mDisplaySurfaceView, 0, 1);
				}
			}
		}
	}

	/**
	 * 类型为 2 且 MAC 不是本机时关闭本页面
	 */
	@Subscribe
	public void onSubAndroidStuMirrorAck(StudentMirrorAckEvent mStudentMirrorAckEvent) {
		int mType = mStudentMirrorAckEvent.getNtype();
		String mMac = mStudentMirrorAckEvent.getSzip();
		if (mType == 2) {
			String mLoaclMac = OsUtils.getDeviceMacAddress(this);
			// The comparison ignores case, so "AA:BB" matches "aa:bb".
			if (!mMac.equalsIgnoreCase(mLoaclMac)) {
				this.finish();
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so none is consumed here.
		return false;
	}

}
