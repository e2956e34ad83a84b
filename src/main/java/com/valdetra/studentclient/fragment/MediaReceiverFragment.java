/*
 * Full-screen fragment that plays a remote video stream whose address is stored in preferences
 * under "cast_video_address". getContentView creates a render surface, opens the address through
 * ELCPlay and returns the surface as the fragment's view. uninit closes the playback handle.
 * Touches on the content view are consumed and passed to showAndHideDelayController, whose body is
 * empty.
 */
package com.valdetra.studentclient.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.service.PhysicsConrolService;
import com.renvifen.lib.ui.fragment.BaseFragment;
import com.renvifen.lib.utils.HelperUtils;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class MediaReceiverFragment extends BaseFragment implements View.OnTouchListener, View.OnClickListener {


	SurfaceView mSurface  = null;

	/**
	 * Native playback handle, where 0 means no stream is open; each handle from openFile is passed
	 * to closeFile before it is replaced or dropped.
	 */
	private long playhandler = 0;
	
	private boolean isFull = true;

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	public void setBundle(Bundle bundle) {
		super.setBundle(bundle);
	}

	@Override
	public View getContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		SurfaceView view = null;
		String newurl = RenvifenApplication.getRenvifenApp().readValueFromPerference("cast_video_address", null, String.class);
		// A stored string "null" is treated like a missing address, and then no content view is
		// returned.
		if (newurl != null && !"null".equalsIgnoreCase(newurl)) {

			// 创建渲染视图
			mSurface = ViERenderer.CreateRenderer(this.getActivity(), true);
			// 调用播放
			playRemoteVideo(newurl);
			// If the surface could not be created, a toast reports it and the fragment returns no
			// content view.
			if (mSurface == null) {

				RenvifenApplication.getRenvifenApp().toast("init sdl surface null!");
			} else {
				view = mSurface;
			}
		}
		return view;
	}

	@Override
	public void initViews() {
		if (activity != null) {
			contentView.setOnTouchListener(this);
			PhysicsConrolService.showSystemNavigateBar( false);
			showAndHideDelayController();

		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {

	}

	public void playRemoteVideo(String tempurl) {
		if (tempurl != null && !tempurl.equalsIgnoreCase("null")) {
				// Any open stream is closed first, so only one handle is ever live. Then open, set
				// renderer and start run in that order, because the last two need the handle that
				// openFile returns.
				if (playhandler != 0) {
			
					// 1.先关闭播放
					ELCPlay.closeFile(playhandler);
					// 2.再重置句柄
					playhandler = 0;
					
				}
				playhandler = ELCPlay.openFile(tempurl);
				ELCPlay.setVideoRenderer(playhandler, mSurface);
				ELCPlay.startPlay(playhandler);
		} else {
			// A missing or "null" address closes the hosting activity.
			this.getActivity().finish();
		}
	}

	@Override
	public void uninit() {
		// Switches the present type for the activity before the stream is released.
		HelperUtils.switchPresentType(getActivity());
		
		if (playhandler != 0) {
			// 1.先关闭播放
			ELCPlay.closeFile(playhandler);
			// 2.再重置句柄
			playhandler = 0;
			
		}
		
	}

	/**
	 * 播放时点击屏幕显示控制
	 */
	public void showAndHideDelayController() {

	}

	@Override
	public void onClick(View view) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true through onTouchEvent, so every touch on the content view is consumed.
		return onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		showAndHideDelayController();
		return true;
	}

}
