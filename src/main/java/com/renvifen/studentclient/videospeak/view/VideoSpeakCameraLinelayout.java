/*
 * Shows one camera, local or remote, on a surface view inside a container, with a name label and a
 * voice-level bar. While a camera is set and the view is attached, a runnable reads the mic or
 * member output level every DelayTime ms. Camera references move between tiles through AllCamInfo
 * snapshots, with renderers detached before reattaching. Clicks and touches are turned into
 * double-click and right-swipe messages posted to a Handler supplied from outside.
 */
package com.renvifen.studentclient.videospeak.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvifen.sdk.R;
import com.renvifen.studentclient.videospeak.bean.LocalCamera;
import com.renvifen.studentclient.videospeak.bean.RemoteCamera;
import com.renvifen.studentclient.videospeak.bean.StudentInfo;
import com.renvifen.studentclient.videospeak.bean.TeacherInfo;
import com.renvifen.studentclient.videospeak.bean.VoiceAddressConfig;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

public class VideoSpeakCameraLinelayout extends LinearLayout {
	private View layoutView;
	private LinearLayout camera_container_ll;
	private TextView camera_name_tv;
	private ProgressBar voiceProgressBar;
	private Context context;

	/**
	 * Voice-level polling interval in milliseconds.
	 */
	private int DelayTime = 100;
	private Handler handler = new Handler();

	private LocalCamera localCamera = null;
	private RemoteCamera remoteCamera = null;
	/**
	 * Selects which camera attach, detach, polling and the title use; setAllCamInfo clears
	 * remoteCamera whenever a local one is given.
	 */
	private boolean isLocalCamera = false;

	StudentInfo msInfo = null;
	
	/**
	 * Level times ten is truncated, so 0.37 becomes a progress of 3. The teacher is read with
	 * member id 0 and a student with its voice id. The runnable reschedules itself only after a
	 * reading, so polling stops when there is no remote camera or its object is neither kind.
	 */
	private Runnable receiveRunnable = new Runnable() {
		public void run() {
			if(isLocalCamera){
				float level = ELCPlay.voeGetMicLevel();
				int progress = (int) (level * 10);
				voiceProgressBar.setProgress(progress);

				handler.postDelayed(receiveRunnable, DelayTime);
			}else{
				if(remoteCamera != null){
					Object object = remoteCamera.getObject();
					if (object != null&& object instanceof TeacherInfo) {// 老师
						float level = ELCPlay.voeGetMemberOutputLevel(
								VoiceAddressConfig.ip, VoiceAddressConfig.port, 0);
						int progress = (int) (level * 10);
						voiceProgressBar.setProgress(progress);

						handler.postDelayed(receiveRunnable, DelayTime);
					} else if (object != null&& object instanceof StudentInfo) {
						StudentInfo studentInfo = (StudentInfo) object;

						float level = ELCPlay.voeGetMemberOutputLevel(
								VoiceAddressConfig.ip, VoiceAddressConfig.port,
								studentInfo.getVoiceId());
						int progress = (int) (level * 10);
						voiceProgressBar.setProgress(progress);

						handler.postDelayed(receiveRunnable, DelayTime);
					}
				}
			}
		}
	};
	
	public class AllCamInfo{
		public LocalCamera localCamera = null;
		public RemoteCamera remoteCamera = null;
		public StudentInfo sinfo = null;
	}
	
	public VideoSpeakCameraLinelayout(Context context) {
		super(context);
		this.context = context;

		initUI();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!isEmptyCam()){
			// Removing before posting keeps a single pending poll.
			handler.removeCallbacks(receiveRunnable);
			handler.postDelayed(receiveRunnable, DelayTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops polling once the view leaves the window.
		handler.removeCallbacks(receiveRunnable);
		super.onDetachedFromWindow();
	}

	public boolean isLocalCamera() {
		return isLocalCamera;
	}
	
	/**
	 * Snapshot of references only; the cameras themselves are shared, not duplicated.
	 */
	public AllCamInfo getAllCamInfo(){
		AllCamInfo ciAllCamInfo = new AllCamInfo();
		
		ciAllCamInfo.localCamera = localCamera;
		ciAllCamInfo.remoteCamera = remoteCamera;
		ciAllCamInfo.sinfo = msInfo;
		
		return ciAllCamInfo;
	}
	
	public boolean isEmptyCam(){
		return (localCamera == null && remoteCamera == null);
	}
	
	public void clearAllCamInfo(){
		localCamera = null;
		remoteCamera = null;
		msInfo = null;
		isLocalCamera = false;
	}

	public void setAllCamInfo(AllCamInfo ci) {
		// The current camera's renderer is cleared before the fields are overwritten.
		detachView();

		msInfo = ci.sinfo;
		localCamera = ci.localCamera;
		remoteCamera = ci.remoteCamera;
		
		if(localCamera != null){
			isLocalCamera = true;
			remoteCamera = null;
		}else{
			isLocalCamera = false;
		}

		attachView();

		updateTitle();

		if(!isEmptyCam()){
			handler.removeCallbacks(receiveRunnable);
			handler.postDelayed(receiveRunnable, DelayTime);
		}
	}

	/**
	 * Both snapshots are taken before clearAllCamInfo nulls the fields, and both tiles are
	 * detached before either reattaches, so each camera's renderer is cleared before it gets the
	 * other tile's surface.
	 */
	public void swapCamera(VideoSpeakCameraLinelayout other) {
		AllCamInfo thisCamInfo = getAllCamInfo();
		
		AllCamInfo otherCamInfo = other.getAllCamInfo();
		
		detachView();
		other.detachView();
		
		clearAllCamInfo();
		other.clearAllCamInfo();
		
		other.setAllCamInfo(thisCamInfo);
		setAllCamInfo(otherCamInfo);		
	}

	/**
	 * Only flips the flag; the stored cameras are untouched.
	 */
	public void setLocalCamera(boolean isLocalCamera) {
		this.isLocalCamera = isLocalCamera;
	}

	public StudentInfo getInfo() {
		return msInfo;
	}

	public void setInfo(StudentInfo sinfo) {
		this.msInfo = sinfo;
	}

	/**
	 * When isLocalCamera is true, localCamera must be non-null, since it is dereferenced
	 * unchecked.
	 */
	public void detachView() {
		if (isLocalCamera) {
			localCamera.clearSurfaceViewPreviewRenderer();
		} else {
			if (remoteCamera != null) {
				remoteCamera.clearSurfaceViewPreviewRenderer();
			}
		}
	}

	/**
	 * A surface view is created when the tile has none and placed as the only child of the
	 * container.
	 */
	public void checkShowView() {
		// Once created, the surface is reused until setRemoteCamera discards it.
		if (mshowView == null) {
			SurfaceView surfaceView = ViERenderer.CreateRenderer(context, true);
			mshowView = surfaceView;

			VideoSpeakCameraLinelayout.this
					.addView(camera_container_ll, mshowView);
		}
	}

	public void attachView() {
		if (isLocalCamera) {
			checkShowView();
			localCamera.setSurfaceView(mshowView);
			localCamera.setSurfaceViewPreviewRenderer();
		} else {
			if (remoteCamera != null) {

				checkShowView();
				remoteCamera.setSurfaceView(mshowView);
				remoteCamera.setSurfaceViewPreviewRenderer();
			}
		}
	}

	public void retachView() {
		detachView();
		attachView();
	}

	/**
	 * Your own info gets the given local camera, which must be non-null; any other student gets a
	 * new RemoteCamera that carries the info.
	 */
	public void initFromInfo(StudentInfo sinfo, LocalCamera mycam) {
		msInfo = sinfo;

		if (sinfo.isMySelf()) {
			setLocalCamera(mycam);
		} else {
			RemoteCamera retcam = new RemoteCamera();
			retcam.setObject(sinfo);
			setRemoteCamera(retcam);
		}
	}

	public void setTitle(String title, int color) {
		if (!TextUtils.isEmpty(title)) {
			camera_name_tv.setText(title);
		} else {
			camera_name_tv.setText("");
		}
		camera_name_tv.setTextColor(color);
	}

	public LocalCamera getLocalCamera() {
		return localCamera;
	}

	/**
	 * Polling is cancelled, and after the surface exists it is restarted before preview begins on
	 * that surface.
	 */
	public void setLocalCamera(LocalCamera localCamera) {
		handler.removeCallbacks(receiveRunnable);
		this.localCamera = localCamera;
		isLocalCamera = true;

		checkShowView();

		handler.postDelayed(receiveRunnable, DelayTime);

		localCamera.startPreview(mshowView);
		updateTitle();
	}

	private SurfaceView mshowView = null;

	/**
	 * Local shows the own-name string in red. A teacher, either a TeacherInfo or a StudentInfo
	 * flagged teacher, shows the teacher string in red. Other students show their name in white;
	 * any other remote object leaves the title as it was.
	 */
	private void updateTitle() {
		if (isLocalCamera) {
			int color = Color.parseColor("#CA0B09");

			String name = getResources().getString(R.string.text_myself);
			setTitle(name, color);
		} else {
			if (remoteCamera != null) {

				int color = Color.parseColor("#CA0B09");
				int color2 = Color.parseColor("#FFFFFF");

				boolean istea = false;
				Object remoteObj = remoteCamera.getObject();
				if (remoteObj instanceof TeacherInfo) {
					istea = true;
				} else if(remoteObj instanceof StudentInfo){
					StudentInfo studentInfo = (StudentInfo)remoteObj;
					if(studentInfo.isTea())
						istea = true;
				}

				if (istea) {
					String name = getContext().getResources().getString(
							R.string.teacher_name);
					setTitle(name, color);
				} else {
					if(remoteObj != null && remoteObj instanceof StudentInfo){
						StudentInfo studentInfo = (StudentInfo)remoteObj;
						
						String name = studentInfo.getName();
						setTitle(name, color2);
					}
				}
			}
		}
	}

	public RemoteCamera getRemoteCamera() {
		return remoteCamera;
	}

	public void setRemoteCamera(RemoteCamera remoteCamera) {
		handler.removeCallbacks(receiveRunnable);

		this.remoteCamera = remoteCamera;
		isLocalCamera = false;

		// A remote camera always gets a fresh surface: any existing child is removed and mshowView
		// is nulled, so checkShowView builds a new one.
		if(isOwnSurfaceView()) {
			removeView(camera_container_ll);
			mshowView = null;
		}
		checkShowView();

		remoteCamera.setSurfaceView(mshowView);
		remoteCamera.setSurfaceViewPreviewRenderer();

		handler.postDelayed(receiveRunnable, DelayTime);

		updateTitle();
	}

	public class CamActionHandle implements OnClickListener, OnTouchListener {
		public static final int MSG_DOUBLE_CLICK = 1;
		public static final int MSG_MOVETORIGHT = 2;

		public View mViewAction = null;
		public Handler mHandler = null;

		/**
		 * Pending messages of the same kind are removed so that only the latest is queued; with no
		 * handler set the message is dropped.
		 */
		void postMsg(Message m) {
			if (mHandler != null) {
				mHandler.removeMessages(m.what);
				mHandler.sendMessage(m);
			}
		}

		boolean mDbClickCheck = false;
		long mclickTimeFirst = 0;

		@Override
		public void onClick(View v) {
			// A second click within 500 ms posts a double click and resets. For example, clicks at
			// 1000 and 1300 ms post one, while 1000 and 1700 ms make the second the new first
			// click.
			if (mDbClickCheck) {
				long curtime = System.currentTimeMillis();
				if (curtime - mclickTimeFirst < 500) {
					mDbClickCheck = false;
					Message message = Message.obtain();
					message.what = MSG_DOUBLE_CLICK;
					message.obj = mViewAction;

					postMsg(message);

				} else {
					mclickTimeFirst = curtime;
				}
			} else {
				mDbClickCheck = true;
				mclickTimeFirst = System.currentTimeMillis();
			}
		}

		float touchx = 0;
		float touchy = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_DOWN:
				touchx = event.getX();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				if (mViewAction != null) {
					float origx = touchx;
					float curx = event.getX();
					float width = mViewAction.getWidth();

					float xdis = (curx - origx);
					// Counts as a right swipe only when the move exceeds both a quarter of the
					// width and 50 px; with a 400 px width it needs more than 100. Cancel is
					// treated like up.
					if (xdis > width / 4 && xdis > 50) {
						Message m = Message.obtain();
						m.what = MSG_MOVETORIGHT;
						m.obj = mViewAction;

						postMsg(m);
					}
				}

				break;
			}

			// Returning false leaves the event unconsumed, so click handling still runs.
			return false;
		}

	}

	private CamActionHandle maction = new CamActionHandle();

	public void setCamActionHandle(Handler m) {
		maction.mHandler = m;
	}

	public void initUI() {
		if (context != null) {
			layoutView = LayoutInflater.from(context).inflate(
					com.renvifen.smart.banke.R.layout.videospeak_camera_linelayout, null);
			// Clears any children before adding the inflated layout, so the lookups below find its
			// views.
			this.removeAllViews();
			addView(layoutView);
			camera_container_ll = (LinearLayout) findViewById(com.renvifen.smart.banke.R.id.camera_container_ll);
			camera_name_tv = (TextView) findViewById(com.renvifen.smart.banke.R.id.camera_name_tv);
			voiceProgressBar = (ProgressBar) findViewById(com.renvifen.smart.banke.R.id.voice_progress_bar);

			maction.mViewAction = this;
			this.setOnClickListener(maction);
			this.setOnTouchListener(maction);
		}
	}

	public void addView(ViewGroup parentView, View childView) {
		// Empties the parent first, so the child ends up as its only view.
		removeView(parentView);
		
		if(parentView != null && childView != null)	
			parentView.addView(childView);
	}
	
	public void removeView(ViewGroup parentView){
		if(parentView != null)
			parentView.removeAllViews();
	}
	
	public boolean isOwnSurfaceView(){
		boolean isOwnSurfaceView = false;
		
		int count = camera_container_ll.getChildCount();	
		if(count > 0)
			isOwnSurfaceView = true;
		
		return isOwnSurfaceView;
	}

	public SurfaceView getOwnSurfaceView(){
		SurfaceView surfaceView = null;
		
		int count = camera_container_ll.getChildCount();	
		if(count > 0){
			View childView = camera_container_ll.getChildAt(0);
			// The cast assumes the container's first child is the surface view.
			surfaceView = (SurfaceView)childView;
		} 
		
		return surfaceView;
	}
	
	public void removeSurfaceView(){
		if(isOwnSurfaceView()){
			removeView(camera_container_ll);
		}
	}
	
}
