/*
 * Floating overlay window, added through WindowManager, that plays a media stream through ELCPlay
 * and can be dragged, resized and collapsed. Local broadcasts on ExamFlowPlayWindowAction carry a
 * FlowPlayEvent into play, which shows the window, opens the stream and posts a runnable that
 * refreshes the progress bar each second until the stream time reaches the total. mediaHandler is
 * the shared player handle, with zero meaning none is open. Collapsing switches to playback
 * without a video surface and shrinks the window by packHeight; expanding restores both.
 */
package com.valdetra.studentclient.info.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvifen.smart.banke.R;
import com.renvifen.studentclient.common.util.DisplayUtils;

import org.libsdl.app.ELCPlay;
import org.webrtc.videoengine.ViERenderer;

/**
 * Floating window that plays audio or video media.
 */
public class ExamFlowPlayWindow implements View.OnClickListener , View.OnTouchListener {
	
	/**
	 * Senders must broadcast through LocalBroadcastManager, putting a bundle under "playInfoKey"
	 * that holds the serializable event under "playInfo".
	 */
	public static String ExamFlowPlayWindowAction="ExamFlowPlayWindowAction";

	private WindowManager windowManager;
	private WindowManager.LayoutParams mWindowLayoutParams;// window parameters

	private LinearLayout flowView = null;// media container
	private SurfaceView surfaceView;// renders the video
	private Context context;

	/**
	 * Every start path either closes this handle first or opens only when it is zero, so at most
	 * one stream is tracked.
	 */
	private long mediaHandler = 0;// player handle

	public String url;// media stream path

	/**
	 * Compared directly against getPlayTime, so it must use the same unit as the stream time.
	 */
	private long totalTime;// total media duration

	private int DelayTime = 1000;// progress update interval in milliseconds

	int moveX;
	int moveY;
	
	/** header area used for dragging **/
	private RelativeLayout head_rl;
	private RelativeLayout bottom_rl;

	private ViewGroup center_fl;

	/**
	 * Collapse / expand text button
	 */
	private TextView pack_tv;

	/**
	 * Collapse / expand icon
	 */
	private ImageView pack_iv;
	/**
	 * Resize handle icon
	 */
	private ImageView drag_iv;

	/**
	 * Volume control button
	 */
	private ImageView voice_iv;
	private VerticalVoiceProgressDialog verticalVoiceProgressDialog;// vertical volume slider

	/**
	 * Playback progress bar
	 */
	private ProgressBar progressBar;

	private LinearLayout center_voice_ll;

	/**
	 * Created with no arguments, it binds to the constructing thread's Looper, so the runnable
	 * runs on that thread.
	 */
	private Handler handler = new Handler();
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getBundleExtra("playInfoKey");
			
			// A broadcast without the "playInfoKey" bundle leaves bundle null and this line
			// throws.
			FlowPlayEvent flowPlayEvent = (FlowPlayEvent) bundle.getSerializable("playInfo");

			boolean isStart = flowPlayEvent.isStart();
			String url = flowPlayEvent.getUrl();
			int totalTime = flowPlayEvent.getTotalTime();
			
			play(isStart, url, totalTime);
		}
	};
	
	private Runnable runnable= new Runnable() {

		@Override
		public void run() {

			long totlaTimeSeconds = totalTime;

			// current playback position in seconds
			long playTimeSeconds = getPlayTime();

			// Once stopPlayMdedia has zeroed the handle the runnable neither updates nor reposts
			// itself, which ends the loop.
			if (mediaHandler != 0) {

				// Example: total 120 and play time 120 fills the bar, closes the player and stops;
				// play time 60 shows 60 of 120 and reposts after 1000 ms.
				if (playTimeSeconds >= totlaTimeSeconds) {
					setMaxProgress((int) totlaTimeSeconds);
					setCurretnProgress((int) playTimeSeconds);
					
					stopPlayMdedia();
					handler.removeCallbacks(runnable);

				} else {
					// update the progress bar
					setMaxProgress((int) totlaTimeSeconds);
					setCurretnProgress((int) playTimeSeconds);
					handler.postDelayed(runnable, DelayTime);

				}

			}

		}
	};

	public ExamFlowPlayWindow(Context context) {
		this.context = context;

		// initFlowView must run first because initWindowManager registers a layout listener on
		// head_rl.
		initFlowView();
		initWindowManager();
		
		IntentFilter filter = new IntentFilter(ExamFlowPlayWindowAction);

		// Registered for the object's lifetime; unregisterReceiver must be called to release it.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
		
	}

	public void initWindowManager() {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mWindowLayoutParams = new WindowManager.LayoutParams();
		mWindowLayoutParams.format = PixelFormat.TRANSLUCENT;
		mWindowLayoutParams.gravity = Gravity.LEFT| Gravity.TOP;// anchor at top left

		// default window size, scaled from a 1024x600 reference screen
		initWindowWidth = DisplayUtils.getScreenWidth(context) * 640 / 1024;
		initWindowHeight = DisplayUtils.getScreenHeight(context) * 480 / 600;

		// center the window on screen
		int x = (DisplayUtils.getScreenWidth(context) - initWindowWidth) / 2;
		int y = (DisplayUtils.getScreenHeight(context) - initWindowHeight) / 2;

		mWindowLayoutParams.x = x;
		mWindowLayoutParams.y = y;
		this.lastX = mWindowLayoutParams.x;
		this.lastY = mWindowLayoutParams.y;
		mWindowLayoutParams.width =initWindowWidth;
		mWindowLayoutParams.height =initWindowHeight;

		// record the collapsible height once after the first layout
		head_rl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// The guard makes this compute only once, from the first layout; later resizes
				// update packHeight in onTouch. Example: window 640 high with a 60 px header gives
				// 580.
				if (packHeight <= 0) {
					packHeight = mWindowLayoutParams.height - head_rl.getMeasuredHeight();
				}
			}
		});

		// On a 1280x800 screen the minimum is 600 by 426, since 800*320/600 truncates from 426.67.
		minWindowWidth = DisplayUtils.getScreenWidth(context) * 480 / 1024;
		minWindowHeight = DisplayUtils.getScreenHeight(context) * 320 / 600;

		// The overlay never takes input focus, so key events keep going to the window beneath it.
		mWindowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE ;
	}

	/**
	 * Inflates the media container and binds its views
	 */
	public void initFlowView() {
		flowView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.media_play_flow_ll, null);
		center_voice_ll = (LinearLayout) flowView.findViewById(R.id.center_ll);

		pack_tv = (TextView) flowView.findViewById(R.id.pack_tv);
		pack_tv.setText(context.getResources().getString(com.renvifen.sdk.R.string.pack_down));// expanded by default

		pack_iv = (ImageView) flowView.findViewById(R.id.pack_iv);
		pack_iv.setImageResource(com.renvifen.sdk.R.drawable.pack_down);
		// The tag stores the state that onClick reads: "0" means expanded, "1" collapsed.
		pack_iv.setTag("0");
		pack_iv.setOnClickListener(this);
		pack_tv.setOnClickListener(this);

		drag_iv = (ImageView) flowView.findViewById(R.id.drag_iv);
		voice_iv = (ImageView) flowView.findViewById(R.id.voice_iv);
		voice_iv.setOnClickListener(this);
		progressBar = (ProgressBar) flowView.findViewById(R.id.progress);
		bottom_rl = (RelativeLayout) flowView.findViewById(R.id.bottom_rl);
		center_fl = (ViewGroup) flowView.findViewById(R.id.center_fl);
		// One touch listener on the whole container handles both moving and resizing, chosen in
		// ACTION_DOWN.
		flowView.setOnTouchListener(this);
		head_rl = (RelativeLayout) flowView.findViewById(R.id.head_rl);

		verticalVoiceProgressDialog = new VerticalVoiceProgressDialog(context);
	}

	/**
	 * Shows the media container in the window manager
	 */
	public void addFlowView() {
		try {
			// play calls removeFlowView before this, so the catch absorbs the exception
			// WindowManager raises when the view is not attached, and the same holds here for
			// adding twice.
			windowManager.addView(flowView, mWindowLayoutParams);
		} catch (Exception e) {

		}
	}

	/**
	 * Removes the media container
	 */
	public void removeFlowView() {
		try {
			windowManager.removeView(flowView);
		} catch (Exception e) {

		}
	}

	/**
	 * Moves the floating window
	 */
	public void moveFlowView(int moveX, int moveY) {
		// The touch deltas are added with no clamping, so the window can be dragged partly off
		// screen.
		mWindowLayoutParams.x = mWindowLayoutParams.x + moveX;
		mWindowLayoutParams.y = mWindowLayoutParams.y + moveY;
		windowManager.updateViewLayout(flowView, mWindowLayoutParams);

	}

	/**
	 * Resizes the floating window
	 */
	public void scaleFlowView(int scaleX, int scaleY) {

		int width = mWindowLayoutParams.width;
		int height = mWindowLayoutParams.height;

		// resize triggered by the collapse / expand button
		if (isClick) {
			if (width < 0) {
				width = width * -1;
				mWindowLayoutParams.width = width;
			}

			if (height < 0) {
				height = packHeight + height;
				mWindowLayoutParams.height = height;
			}
			int nowWidth = mWindowLayoutParams.width;
			int nowHeight = mWindowLayoutParams.height;

			// Example: collapsing a 640-high window with packHeight 580 leaves 60, the header
			// only; expanding adds the 580 back.
			mWindowLayoutParams.width = nowWidth + scaleX;
			mWindowLayoutParams.height = nowHeight + scaleY;
			windowManager.updateViewLayout(flowView, mWindowLayoutParams);
			((View) center_voice_ll.getParent()).requestLayout();
			// Cleared so the next call, from a touch, goes through the clamped branches below.
			isClick = false;

		}
		// resize triggered by touch, never below the minimum size
		else {
			// When both sides are at or below the minimum, only growing deltas are applied.
			if (width <= minWindowWidth && height <= minWindowHeight) {
				if (scaleX >= 0 && scaleY >= 0) {
					mWindowLayoutParams.width = mWindowLayoutParams.width + scaleX;
					mWindowLayoutParams.height = mWindowLayoutParams.height + scaleY;
					windowManager.updateViewLayout(flowView, mWindowLayoutParams);
				} else if (scaleX >= 0) {
					mWindowLayoutParams.width = mWindowLayoutParams.width + scaleX;
					windowManager.updateViewLayout(flowView, mWindowLayoutParams);
				} else if (scaleY >= 0) {
					mWindowLayoutParams.height = mWindowLayoutParams.height + scaleY;
					windowManager.updateViewLayout(flowView, mWindowLayoutParams);
				}
			} else if (width >= minWindowWidth && height >= minWindowHeight) {

				int nowWidth = mWindowLayoutParams.width;
				int nowHeight = mWindowLayoutParams.height;

				// Example: minimum width 600, width 650 and scaleX -80 gives 570, which is clamped
				// to 600.
				if (nowWidth + scaleX <= minWindowWidth) {
					mWindowLayoutParams.width = minWindowWidth;
				} else {
					mWindowLayoutParams.width = nowWidth + scaleX;
				}

				if (nowHeight + scaleY <= minWindowHeight) {
					mWindowLayoutParams.height = minWindowHeight;
				} else {
					mWindowLayoutParams.height = nowHeight + scaleY;
				}

				windowManager.updateViewLayout(flowView, mWindowLayoutParams);
			} else {
				// Reached when one side is above the minimum and the other below it; the smaller
				// side is snapped to its minimum and the other is clamped.
				if (width > minWindowWidth) {
					int nowWidth = mWindowLayoutParams.width;
					if (nowWidth + scaleX <= minWindowWidth) {
						mWindowLayoutParams.width = minWindowWidth;
					} else {
						mWindowLayoutParams.width = nowWidth + scaleX;
					}
					mWindowLayoutParams.height = minWindowHeight;
					windowManager.updateViewLayout(flowView, mWindowLayoutParams);
				} else if (height > minWindowHeight) {

					int nowHeight = mWindowLayoutParams.height;

					mWindowLayoutParams.width = minWindowWidth;

					if (nowHeight + scaleY <= minWindowHeight) {
						mWindowLayoutParams.height = minWindowHeight;
					} else {
						mWindowLayoutParams.height = nowHeight + scaleY;
					}

					windowManager.updateViewLayout(flowView, mWindowLayoutParams);
				}
			}
		}
	}

	/**
	 * Creates the video surface view
	 * 
	 * @return
	 */
	public SurfaceView createSurfaceView() {
		SurfaceView surfaceView = ViERenderer.CreateRenderer(context, true);
		return surfaceView;

	}

	/**
	 * Starts playback with video output
	 * 
	 * @param url
	 */
	public void startPlayMedia(String url) {
	    // Closing first zeroes mediaHandler, so the open below runs on every call.
	    stopPlayMdedia();
		this.url = url;
		
		if (!hasDisplayView()) {
			
			surfaceView = createSurfaceView();
			
			// Adding at index 0 and then calling addView, which clears the container, leaves the
			// new surface as its only child.
			center_voice_ll.addView(surfaceView, 0);
			addView(center_voice_ll, surfaceView);
		} else {
			surfaceView = (SurfaceView) center_voice_ll.getChildAt(0);
		}
		if (mediaHandler == 0) {
			mediaHandler = ELCPlay.openFile(url);
			ELCPlay.setVideoRenderer(mediaHandler, surfaceView);
			ELCPlay.startPlay(mediaHandler);
			ELCPlay.setPlayLoop(mediaHandler, -1);
		}
	}
	public void startPlayMediaBackGround(String url) {
		// Opens the stream without a video renderer; used while collapsed, when the surface has
		// been removed.
		if (mediaHandler == 0) {
			mediaHandler = ELCPlay.openFile(url);
			ELCPlay.startPlay(mediaHandler);
			ELCPlay.setPlayLoop(mediaHandler, -1);
		}
	}

	/**
	 * Whether the container already holds a display view
	 * 
	 * @return
	 */
	public boolean hasDisplayView() {
		boolean isHasDisplayView = false;
		int count = center_voice_ll.getChildCount();
		if (count > 0) {
			isHasDisplayView = true;
		} else {
			isHasDisplayView = false;

		}
		return isHasDisplayView;

	}

	/**
	 * Stops playback and closes the player handle
	 */
	public void stopPlayMdedia() {
		if (mediaHandler != 0) {

			ELCPlay.closeFile(mediaHandler);
			// Zeroing the handle tells the runnable, getPlayTime and the start methods that no
			// player is open, and makes a second call do nothing.
			mediaHandler = 0;
			
		}
	}

	/**
	 * Replaces the content of the given container with the view
	 * 
	 * @param center_ll
	 * @param surfaceView
	 */
	public void addView(ViewGroup center_ll, View surfaceView) {

		removeView(center_ll);
		if (center_ll != null && surfaceView != null) {
			center_ll.addView(surfaceView);
		}
	}

	/**
	 * Removes all views from the given container
	 * 
	 * @param center_ll
	 */
	public void removeView(ViewGroup center_ll) {
		if (center_ll != null) {
			center_ll.removeAllViews();
		}
	}

	/**
	 * Starts or stops playback
	 */
	public void play(boolean isStart, String url, long totalTime) {
		// Total time and url are stored even on stop, so a later collapse or expand reopens the
		// last url.
		this.totalTime = totalTime;
		this.url = url;
		if (isStart) {
			// Removing before adding keeps repeated start broadcasts from attaching the view
			// twice.
			removeFlowView();
			addFlowView();
			setMaxProgress((int) this.totalTime);
			setCurretnProgress(0);
			startPlayMedia(url);
			handler.post(runnable);
		} else {
			stopPlayMdedia();
			handler.removeCallbacks(runnable);
			removeFlowView();
		}

	}

	private int[] location = new int[2];

	private int lastX;

	private int lastY;

	/**
	 * Current playback time in seconds
	 * 
	 * @return
	 */
	public long getPlayTime() {
		long playTime = 0;
		// Returns 0 when no player is open, which the runnable treats like any other position.
		if (mediaHandler != 0) {

			playTime = ELCPlay.elcpktGetStreamTime(mediaHandler);

		}
		return playTime;
	}

	/**
	 * Sets the progress bar maximum
	 * 
	 * @param maxProgress
	 */
	public void setMaxProgress(int maxProgress) {
		progressBar.setMax(maxProgress);
	}

	/**
	 * Sets the current progress value
	 * 
	 * @param currentProgress
	 */
	public void setCurretnProgress(int currentProgress) {
		progressBar.setProgress(currentProgress);
	}

	/**
	 * Unregisters the broadcast receiver
	 */
	public void unregisterReceiver(){
		try {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
		} catch (Exception e) {
		 
		}
	}

	/** whether the resize comes from a button click **/
	private boolean isClick = false;

	/** default centered window size and minimum size **/
	private int initWindowWidth;
	private int initWindowHeight;
	private int minWindowWidth;
	private int minWindowHeight;

	/** height removed when the window is collapsed **/
	private int packHeight = 0;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pack_iv:
		case R.id.pack_tv:
			String tag = (String) pack_iv.getTag();
			isClick = true;
			if ("0".equals(tag)) {

				// The video surface is removed and playback restarts without a renderer, so sound
				// continues while the window shows only its header.
				stopPlayMdedia();
				if (hasDisplayView()) {
					center_voice_ll.removeAllViews();
				}
				startPlayMediaBackGround(url);
				
				pack_tv.setText(this.context.getString(com.renvifen.sdk.R.string.pack_up));
				pack_iv.setImageResource(com.renvifen.sdk.R.drawable.pack_up);
				pack_iv.setTag("1");
				bottom_rl.setVisibility(View.GONE);
				center_fl.setVisibility(View.GONE);
				int moveX = 0;
				int moveY = -1 * packHeight;

				scaleFlowView(moveX, moveY);

			} else {

				stopPlayMdedia();
				if (hasDisplayView()) {
					center_voice_ll.removeAllViews();
				}
				// The container was emptied above, so startPlayMedia creates and attaches a fresh
				// surface.
				startPlayMedia(url);

				pack_tv.setText(this.context.getString(com.renvifen.sdk.R.string.pack_down));
				pack_iv.setImageResource(com.renvifen.sdk.R.drawable.pack_down);
				pack_iv.setTag("0");
				// Only written to the layout params; it takes effect when scaleFlowView calls
				// updateViewLayout.
				mWindowLayoutParams.alpha =0.9f;
				bottom_rl.setVisibility(View.VISIBLE);
				center_fl.setVisibility(View.VISIBLE);
				int moveX = 0;
				int moveY =  packHeight;
				scaleFlowView(moveX, moveY);
			}
			break;
		/** volume control **/
		case R.id.voice_iv:
			verticalVoiceProgressDialog.showAtLocation(voice_iv,Gravity.BOTTOM|Gravity.LEFT, 10, 60);
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Handle bounds are read on every event, so they follow the window as it moves or resizes.
		drag_iv.getLocationOnScreen(location);
		int width = drag_iv.getMeasuredWidth();
		int height = drag_iv.getMeasuredHeight();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int x = (int) event.getRawX();
			int y = (int) event.getRawY();
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();

			// touching the resize handle switches from moving to resizing
			int minX = location[0];
			int maxX = location[0] + width;
			int minY = location[1];
			int maxY = location[1] + height;
			// Example: handle at screen (900,700) and 40 px square; a press at (910,720) selects
			// resizing, a press elsewhere selects moving.
			if (x >= minX && x <= maxX && y >= minY && y <= maxY) {
				isDrag = false;
			} else {
				isDrag = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// Lifting the finger restores move mode for the next gesture.
			isDrag = true;

			break;
		case MotionEvent.ACTION_MOVE:

			if (isDrag) {
				
				// When the check fails, lastX and lastY are not updated, so the next accepted move
				// applies the whole delta since the last accepted event.
				if (!isCanTouchInView(v, event)) {
					break;
				}

				int curX = (int) event.getRawX();
				int curY = (int) event.getRawY();

				int moveX = curX - lastX;
				int moveY = curY - lastY;
				moveFlowView(moveX, moveY);

				// Updated after each move so every event applies only the distance since the
				// previous one.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

			} else {
				int curX = (int) event.getRawX();
				int curY = (int) event.getRawY();

				int moveX = curX - lastX;
				int moveY = curY - lastY;

				scaleFlowView(moveX, moveY);

				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();

				// remember the collapsible height for the new window size
				packHeight = mWindowLayoutParams.height - head_rl.getMeasuredHeight();
			}

			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Whether the touch point lies inside the view's visible rectangle
	 * 
	 * @param v
	 * @param event
	 * @return
	 */
	public boolean isCanTouchInView(View v, MotionEvent event) {
		boolean isCanTouchInView = false;
		Rect rect = new Rect();

		// The rectangle is in screen coordinates, while getX and getY below are relative to the
		// view.
		v.getGlobalVisibleRect(rect);

		int x = (int) event.getX();
		int y = (int) event.getY();
		
		if (rect.contains(x ,y)) {
			isCanTouchInView = true;
		}
		return isCanTouchInView;

	}

	/**
	 * true moves the window, false resizes it
	 **/
	private boolean isDrag = true;

}
