/*
 * Plays one video file full screen through a native player handle, with overlay controls and touch
 * gestures. initViews creates the render surface and opens the file passed in the "videoFile"
 * intent extra through playRemoteVideo. That call also starts a one-second loop that copies the
 * player position onto the seek bar. A background task then looks for a matching .srt or .lrc
 * subtitle and attaches the first one it finds. The playhandler field is shared by every path:
 * zero means no player is open. Taps, surface drags and the seek bar each restart or stop a
 * six-second timer that hides the control panels, and a lock mode limits what a touch can show or
 * change.
 */
package com.valdetra.studentclient.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.AppActivityMannager;
import com.valdetra.studentclient.MyApplication;
import com.valdetra.studentclient.ThumbService;
import com.renvifen.lib.activity.ActivityBase;
import com.renvifen.lib.ui.adapter.BaseListAdapter;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.HelperUtils;
import com.renvifen.lib.utils.ResourceUtils;
import com.renvifen.lib.utils.SdcardMananger;
import com.renvifen.lib.utils.ViewHolderUtil;
import com.renvifen.lib.view.CustomSeekBar;
import com.renvifen.lib.view.SafeTextView;
import com.renvifen.sdk.R;
import com.renvifen.volcontrol.SpeakVolChangeEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.libsdl.app.ELCPlay;
import org.libsdl.app.SDLActivity;
import org.webrtc.videoengine.ViERenderer;

public class MediaPlayerActivity extends ActivityBase implements View.OnClickListener,View.OnTouchListener,SeekBar.OnSeekBarChangeListener{
	
	private SafeTextView playerPageBack,chooseSrt,chooseVideos,videoDuration,tipText;
	private Button speedRecover;
	private ImageButton speedDescrement,speedIncrement,screenLock,playControl;
	private CustomSeekBar progress;
	private LinearLayout root;
	private View leftLayout,rightLayout,topLayout,bottomLayout,tipLayout;
	private MediaFile videoFile;
	/**
	 * Native player handle returned by ELCPlay.openFile; 0 means nothing is open, and several
	 * checks below rely on that.
	 */
	private long playhandler = 0;
	/**
	 * Tracks which panel set is showing so switchControlLayout can skip a request for the state
	 * already in place.
	 */
	private ViewControlType viewControlType = ViewControlType.visibleall;
	private SurfaceView mSurface;
	/**
	 * Window width and height; only index 0 (width) is read, to split the surface into left and
	 * right gesture halves.
	 */
	private int[] screenSize;
	/**
	 * Closes the player when a local "TEACHER_VIDEO_CAST" broadcast arrives. It is registered in
	 * onResume and unregistered in onPause, so it only acts while the activity is in the
	 * foreground.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("TEACHER_VIDEO_CAST".equals(action))
				finish();
		}
	};
	/**
	 * Refresh loop: it reposts itself every 1000 ms for as long as mHandler exists. It stops only
	 * when its callbacks are removed, in onStartTrackingTouch and onDestroy.
	 */
	Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			long progressValue = ELCPlay.getPlayPos(playhandler);
			long videoDurationValue = ELCPlay.getPlayDuration(playhandler);
			// UI updates are skipped while the user drags the seek bar, so the bar does not jump
			// back under the finger.
			if(!isSeeking && playhandler != 0){
				progress.setMax((int) videoDurationValue);
				progress.setProgress((int)progressValue);
				videoDuration.setText(String.format(HelperUtils.millionsToString(progressValue)+"/%s", HelperUtils.millionsToString(videoDurationValue)));
			}
			if(mHandler != null){
				mHandler.postDelayed(progressRunnable, 1000);
			}
		}
	};
	/**
	 * Fired six seconds after the last interaction. It hides all panels and dims the system bars.
	 */
	Runnable hideAction = new Runnable() {
		public void run() {
			switchControlLayout(ViewControlType.invisibleall);
			mSurface.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	};
	Runnable tipHideAction = new Runnable() {
		public void run() {
			tipLayout.setVisibility(View.GONE);
			tipLayout.setAnimation(AnimationUtils.loadAnimation(MediaPlayerActivity.this, R.anim.scale_out));
		}
	};
	/**
	 * Finger position captured on ACTION_DOWN; every ACTION_MOVE measures its distance from here,
	 * not from the previous event.
	 */
	float touchStartX = 0,touchStartY = 0;
	private static final float MIN_DISTANCE= 30.0f;
	/**
	 * The gesture kind is fixed by the first move past MIN_DISTANCE and stays fixed until
	 * ACTION_UP resets it to noting.
	 */
	private GestureControlType controlType = GestureControlType.noting;
	/**
	 * Player position at touch-down. Progress drags are offsets from this value, so they do not
	 * add up across move events.
	 */
	private float touchStartPlayPostion = 0;
	private float touchStartPlaySpeed = 1;
	/**视频播放速度*/
	private float currentPlaySpeed = 1;
	/**
	 * Pixels of vertical drag per 1.0x of speed change; for example, a 400 px drag gives a step of
	 * 0.2.
	 */
	private float speedStep = 2000;
	/**当前媒体音量*/
	private int currentVolume= 0;
	public static final float MAX_SPEED = 1.5f;
	public static final float MIN_SPEED = 0.5f;
	/**
	 * Filled from the music stream maximum in initViews. It is a float so that
	 * currentVolume/MAX_VOLUME in showVolumeTip divides in floating point.
	 */
	public float MAX_VOLUME = 0f;
	private boolean isLock = false;
	/**
	 * False when the latest move stayed under MIN_DISTANCE; ACTION_UP then ends the gesture
	 * without applying anything.
	 */
	private boolean isAvaiableTouch = true;
	private boolean isSeeking = false;
	private SrtFileTask srtFileTask;
	
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_media_play;
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void initListeners() {
		playerPageBack.setOnClickListener(this);
		chooseSrt.setOnClickListener(this);
		chooseVideos.setOnClickListener(this);
		speedRecover.setOnClickListener(this);
		speedIncrement.setOnClickListener(this);
		speedDescrement.setOnClickListener(this);
		screenLock.setOnClickListener(this);
		playControl.setOnClickListener(this);
		if(mSurface != null){
			mSurface.setOnTouchListener(this);
		}
		progress.setOnSeekBarChangeListener(this);
	}

	@Override
	public void initViews() {
		
		// Order matters from here on: the SDL main activity is set before the renderer surface is
		// created, and that surface must exist before playRemoteVideo binds it to the player.
		AppActivityMannager.getInstance().addActivity(this);
		
		screenSize = HelperUtils.getWindowWidthAndHeight(this);
		
		videoFile = (MediaFile) getIntent().getSerializableExtra("videoFile");
		
		playerPageBack = (SafeTextView) findViewById(R.id.player_page_back);
		chooseSrt =  (SafeTextView) findViewById(R.id.choose_srt);
		chooseVideos = (SafeTextView) findViewById(R.id.choose_videos);
		speedRecover = (Button) findViewById(R.id.speed_recover);
		speedIncrement = (ImageButton) findViewById(R.id.speed_increment);
		speedDescrement = (ImageButton) findViewById(R.id.speed_descrement);
		screenLock = (ImageButton) findViewById(R.id.screen_lock);
		videoDuration = (SafeTextView) findViewById(R.id.video_duration);
		progress = (CustomSeekBar) findViewById(R.id.video_progress);
		playControl = (ImageButton) findViewById(R.id.play_control);
		root = (LinearLayout) findViewById(R.id.play_surface_container);
		// The container is emptied so that only the renderer surface created below is placed
		// inside it.
		root.removeAllViews();
		tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
		tipText = (SafeTextView) tipLayout.findViewById(R.id.tip_text);
		leftLayout = findViewById(R.id.play_left_layout);
		rightLayout = findViewById(R.id.play_right_layout);
		topLayout = findViewById(R.id.play_top_layout);
		bottomLayout = findViewById(R.id.play_bottom_layout);
		
		SDLActivity.getSdl().setMainActivity(this);
		mSurface = ViERenderer.CreateRenderer(this, true);
		if(mSurface != null)
		  root.addView(mSurface);
		
		// Without a "videoFile" extra, nothing is played, MAX_VOLUME stays 0 and the auto-hide
		// timer is not started.
		if(videoFile != null){
			videoDuration.setText(String.format("00:00/%s", HelperUtils.millionsToString(videoFile.getDuration())));
			playerPageBack.setText(videoFile.getDisplayName());
			playRemoteVideo(videoFile.getPath());
			AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			MAX_VOLUME = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			delayHideControlLayout();
		}
	}
	
	private void delayHideControlLayout(){
		mHandler.postDelayed(hideAction, 6000);
	}
	
	/**
	 * Changes only layouts whose visibility differs from the target, so an in-animation is not
	 * replayed on a panel already shown. visiblelock leaves only the right panel showing.
	 */
	private void switchControlLayout(ViewControlType type){
		
		if(viewControlType == type)
			return;
		
		switch(type){
			case visibleall:
				if(leftLayout.getVisibility() != View.VISIBLE){
					leftLayout.setVisibility(View.VISIBLE);
					leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_left_in));
				}
				if(topLayout.getVisibility() != View.VISIBLE){
					topLayout.setVisibility(View.VISIBLE);
					topLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_top_in));
				}
				if(rightLayout.getVisibility() != View.VISIBLE){
					rightLayout.setVisibility(View.VISIBLE);
					rightLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_right_in));
				}
				if(bottomLayout.getVisibility() != View.VISIBLE){
					bottomLayout.setVisibility(View.VISIBLE);
					bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_bottom_in));
				}
				break;
			case invisibleall:
				if(leftLayout.getVisibility() != View.GONE){
					leftLayout.setVisibility(View.GONE);
					leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_left_out));
				}
				if(topLayout.getVisibility() != View.GONE){
					topLayout.setVisibility(View.GONE);
					topLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_top_out));
				}
				if(rightLayout.getVisibility() != View.GONE){
					rightLayout.setVisibility(View.GONE);
					rightLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_right_out));
				}
				if(bottomLayout.getVisibility() != View.GONE){
					bottomLayout.setVisibility(View.GONE);
					bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, com.renvifen.smart.banke.R.anim.traslate_bottom_out));
				}
				break;
			case visiblelock:
				if(leftLayout.getVisibility() != View.GONE){
					leftLayout.setVisibility(View.GONE);
					leftLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_left_out));
				}
				if(topLayout.getVisibility() != View.GONE){
					topLayout.setVisibility(View.GONE);
					topLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_top_out));
				}
				if(rightLayout.getVisibility() != View.VISIBLE){
					rightLayout.setVisibility(View.VISIBLE);
					rightLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.traslate_right_in));
				}
				if(bottomLayout.getVisibility() != View.GONE){
					bottomLayout.setVisibility(View.GONE);
					bottomLayout.setAnimation(AnimationUtils.loadAnimation(this, com.renvifen.smart.banke.R.anim.traslate_bottom_out));
				}
				break;
		}
		viewControlType = type;
	}
	@Override
	public void onResume() {
		super.onResume();
		try{
			SDLActivity.getSdl().onResume();
			// Resumes playback that onPause stopped, then syncs the play/pause icon with the
			// player state.
			if(ELCPlay.isPlayPaused(playhandler)){
				ELCPlay.pausePlay(playhandler, false);
			}
			updatePlayButton();
			// Registration is paired with the unregister in onPause; any failure in either is
			// caught and printed so the lifecycle call still completes.
			LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("TEACHER_VIDEO_CAST"));
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		try{
			if(!ELCPlay.isPlayPaused(playhandler)){
				ELCPlay.pausePlay(playhandler, true);
			}
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		AppActivityMannager.getInstance().removeActivity(this);
		
		// The native handle is released and zeroed so that later checks against 0 treat the player
		// as gone.
		if(playhandler != 0){
			ELCPlay.closeFile(playhandler);
			playhandler = 0;
		}
		
		// Sends ThumbService.startSendthumb as a local broadcast when this screen is destroyed.
		LocalBroadcastManager.getInstance(this).sendBroadcast(ThumbService.startSendthumb);
		
		if(mHandler != null){
			mHandler.removeCallbacks(progressRunnable);
			mHandler.removeCallbacks(hideAction);
		}
		if(mSurface != null){
			mSurface = null;
		}
		// cancel(true) stops a subtitle search still running, so its onPostExecute does not run
		// after teardown.
		if(srtFileTask != null){
			srtFileTask.cancel(true);
			srtFileTask = null;
		}
		
	}
	/**
	 * Any handle already open is closed first, so replaying from play_control does not leave two
	 * players open. The new one is bound to mSurface, looped with -1 and started with subtitles
	 * visible.
	 */
	public void playRemoteVideo(String videoPath) {
        if (playhandler != 0) {
        	ELCPlay.closeFile(playhandler);
            playhandler = 0;
        }
        playhandler = ELCPlay.openFile( videoPath);
        ELCPlay.setVideoRenderer(playhandler, mSurface);
        ELCPlay.setPlayLoop(playhandler,-1);
        ELCPlay.setSubtitleVisible(playhandler,true);
        ELCPlay.startPlay( playhandler );
        if(mHandler != null){
        	progress.setMax((int) ELCPlay.getPlayDuration(playhandler));
        }
        // Starts the one-second progress loop that keeps the seek bar and time label in step with
        // playback.
        mHandler.postDelayed(progressRunnable, 1000);
		try {
			// Takes the base file name, for example "/sdcard/movies/lesson.mp4" gives "lesson". If
			// the path has no '.', lastIndexOf returns -1 and substring throws; the catch then
			// skips the subtitle search.
			final String fileSrtName =  videoFile.getPath().substring(videoFile.getPath().lastIndexOf(File.separator)+1,videoFile.getPath().lastIndexOf("."));
			srtFileTask = new SrtFileTask();
			srtFileTask.execute(fileSrtName);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.player_page_back:
				finish();
				break;
			case R.id.speed_increment:
				showTipLayout();
				// Each tap moves speed by 0.1, clamped to 0.5–1.5, and applies it to the player at
				// once. Long drags on the surface apply speed only on release.
				currentPlaySpeed += 0.1;
				if(currentPlaySpeed > MAX_SPEED){
					currentPlaySpeed = MAX_SPEED;
				}
				ELCPlay.setPlaySpeed(playhandler, currentPlaySpeed);
				Drawable speedIncrement = ResourceUtils.getDrawable(R.drawable.icon_speed_increment);
				showSpeedTip(speedIncrement);
				delayHideSpeedTipLayout();
				break;
			case R.id.speed_recover:
				showTipLayout();
				currentPlaySpeed = 1.0f;
				ELCPlay.setPlaySpeed(playhandler, currentPlaySpeed);
				showSpeedTip(null);
				delayHideSpeedTipLayout();
				break;
			case R.id.speed_descrement:
				showTipLayout();
				currentPlaySpeed -= 0.1;
				if(currentPlaySpeed < MIN_SPEED){
					currentPlaySpeed = MIN_SPEED;
				}
				ELCPlay.setPlaySpeed(playhandler, currentPlaySpeed);
				Drawable speedDescrement = ResourceUtils.getDrawable(R.drawable.icon_speed_descrement);
				showSpeedTip(speedDescrement);
				delayHideSpeedTipLayout();
				break;
			case R.id.screen_lock:
				// Locking hides every panel and shows a toast; unlocking shows them all again.
				isLock = isLock ? false : true;
				switchControlLayout(isLock ? ViewControlType.invisibleall : ViewControlType.visibleall);
				screenLock.setImageResource(isLock ? R.drawable.screen_lock : R.drawable.screen_unlock);
				if(isLock){
					MyApplication.getRenvifenApp().toast(R.string.screen_locked);
				}
				break;
			case R.id.play_control:
				// At end of file the video is reopened from the start; otherwise the button
				// toggles pause.
				if(ELCPlay.isPlayEof(playhandler)){
					playRemoteVideo(videoFile.getPath());
				} else 
					ELCPlay.pausePlay(playhandler, ELCPlay.isPlayPaused(playhandler) ? false : true);
				updatePlayButton();
				break;
		}
		// Any click restarts the six-second auto-hide timer, so the panels stay up while the user
		// keeps tapping.
		if(mHandler != null){
			mHandler.removeCallbacks(hideAction);
			mHandler.postDelayed(hideAction, 6000);
		}
	}
	private void updatePlayButton(){
		playControl.setImageResource(ELCPlay.isPlayPaused(playhandler) ? R.drawable.bg_play : R.drawable.bg_pause);
	}
	/**
	 * Waits one second, then asks hideTipLayout to hide the tip, which adds its own three-second
	 * delay.
	 */
	private void delayHideSpeedTipLayout(){
		mHandler.postDelayed(new Runnable(){
			@Override
			public void run() {
				hideTipLayout();
			}
		}, 1000);
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:// 按下   
        	touchStartX = event.getX(); // 获取按下时X坐标   
        	touchStartY = event.getY(); // 获取按下时Y坐标  
        	touchStartPlayPostion = ELCPlay.getPlayPos(playhandler);
        	touchStartPlaySpeed = currentPlaySpeed;
        	AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        	if(mHandler != null){
        		mHandler.removeCallbacks(hideAction);
        		mHandler.removeCallbacks(tipHideAction);
        	}
        	// In lock mode a touch only reveals the right panel and starts the hide timer.
        	// Returning false skips the gesture handling for the rest of the event stream.
        	if(isLock){
        		switchControlLayout(ViewControlType.visiblelock);
            	delayHideControlLayout();
            	return false;
        	}
        	switchControlLayout(ViewControlType.visibleall);
        	delayHideControlLayout();
            break;  
        case MotionEvent.ACTION_MOVE:// 移动  
        	if(isLock)
        		return false;
            float touchMoveX = event.getX(); // 唯移动是X坐标   
            float touchMoveY = event.getY(); // 唯移动是Y坐标   
            float xMoveDistance = touchMoveX - touchStartX;
            float yMoveDistance = touchMoveY - touchStartY;
            // The larger axis decides whether the finger has moved far enough: a 10 px horizontal
            // and 35 px vertical move passes the 30 px threshold.
            float max = Math.max(Math.abs(xMoveDistance),Math.abs(yMoveDistance));
            if(max < MIN_DISTANCE) {
                isAvaiableTouch = false;
            	return false;
            } else {
            	isAvaiableTouch = true;
            }
            if(screenSize != null){
            	 // On the left half, a mostly vertical drag controls speed; on the right half it
            	 // controls volume. A mostly horizontal drag controls progress on either half.
            	 if(touchStartX < screenSize[0]/2){
                 	if(Math.abs(xMoveDistance) > Math.abs(yMoveDistance)){
                 		if(controlType == GestureControlType.noting)
                 			controlType = GestureControlType.progressControl;
                 	}else{
                 		if(controlType == GestureControlType.noting)
                 			controlType = GestureControlType.speedControl;
                 	}
                 }else{
                 	if(Math.abs(xMoveDistance) > Math.abs(yMoveDistance)){
                 		if(controlType == GestureControlType.noting)
                 			controlType = GestureControlType.progressControl;
                 	}else{
                 		if(controlType == GestureControlType.noting)
                 			controlType = GestureControlType.volumeControl;
                 	}
                 }
            }
           
            switch (controlType) {
			case speedControl:
				// Speed is recomputed from touchStartPlaySpeed on every move. Starting at 1.0, a
				// 400 px upward drag gives 1.2, and 1200 px would give 1.6, clamped to 1.5. Only
				// the tip changes here; speedControl applies it on release.
				float step = Math.abs(yMoveDistance/speedStep);
				if(yMoveDistance < 0){
					currentPlaySpeed = touchStartPlaySpeed+step;
					if(currentPlaySpeed >= MAX_SPEED)
						currentPlaySpeed = MAX_SPEED;
				}else{
					currentPlaySpeed = touchStartPlaySpeed-step;
					if(currentPlaySpeed <= MIN_SPEED)
						currentPlaySpeed = MIN_SPEED;
				}
				showSpeedTip(yMoveDistance < 0 ? ResourceUtils.getDrawable(R.drawable.icon_speed_increment) : ResourceUtils.getDrawable(R.drawable.icon_speed_descrement));
				break;
			case volumeControl:
				// Volume moves by one step per move event, not per pixel distance, and is clamped
				// to 0..MAX_VOLUME. It is applied to the stream at once.
				if(yMoveDistance < 0){
					currentVolume++;
					if(currentVolume > MAX_VOLUME)
						currentVolume = (int) MAX_VOLUME;
				}else{
					currentVolume--;
					if(currentVolume < 0)
						currentVolume = 0;
				}
				showVolumeTip(yMoveDistance < 0 ? ResourceUtils.getDrawable(R.drawable.icon_volume_increment) : ResourceUtils.getDrawable(R.drawable.icon_volume_descrement));
				volumeControl();
				break;
			case progressControl:
				// Progress seeks live on every move, using the distance from the touch-down point.
				showProgressTip(xMoveDistance);
				progressControl(xMoveDistance);
				break;
			default:
				break;
			}
            showTipLayout();
            break;  
        case MotionEvent.ACTION_UP:  
        	if(isLock){
        		controlType = GestureControlType.noting;
        		hideTipLayout();
        		return false;
        	}
        	if(!isAvaiableTouch){
        		controlType = GestureControlType.noting;
        		hideTipLayout();
        		return false;
        	}
        	// Only a speed gesture has work left on release; volume and progress were already
        	// applied while moving.
        	switch (controlType) {
			case speedControl:
				speedControl();
				break;
			default:
				break;
			}
        	controlType = GestureControlType.noting;
        	hideTipLayout();
        	break;
		}
		return true;
	}
	enum ViewControlType{
		visibleall,invisibleall,visiblelock
	}
	
	enum GestureControlType{
		speedControl,progressControl,volumeControl,noting
	}
	/**
	 * Schedules the tip to hide after three seconds; showTipLayout cancels that if the tip is
	 * needed again first.
	 */
	private void hideTipLayout(){
		if(tipLayout.getVisibility() != View.GONE){
			
			mHandler.postDelayed(tipHideAction, 3000);
		}
	}
	/**显示音量提示*/
	private void showVolumeTip(Drawable drawable){
		if(drawable != null){
			tipText.setCompoundDrawablePadding(5);
			drawable.setBounds(0, 0, 25, 25);
		}
		tipText.setCompoundDrawables(null, drawable, null, null);
		// Shows volume as a percentage, for example 7 of 15 gives 7/15.0*100 ≈ 46.67, formatted
		// with no decimals.
		tipText.setText(ResourceUtils.getString(R.string.audio_stream)+HelperUtils.numberFormat(currentVolume/MAX_VOLUME*100,0,0)+"%");
	}
	/**显示速度提示*/
	private void showSpeedTip(Drawable drawable){
		if(drawable != null){
			tipText.setCompoundDrawablePadding(5);
			drawable.setBounds(0, 0, 25, 25);
		}
		tipText.setCompoundDrawables(null, drawable, null, null);
		// A float's string form always has a decimal point, so the first three characters give one
		// decimal place: 1.1000001 shows as "1.1".
		String speedValue = currentPlaySpeed+"";
		tipText.setText(ResourceUtils.getString(R.string.play_speed)+speedValue.substring(0, 3)+"x");
		speedRecover.setText(speedValue.substring(0, 3)+"x");
	}
	/**
	 * Removing the pending hide first keeps an earlier hideTipLayout call from hiding a tip that
	 * is in use again.
	 */
	private void showTipLayout(){
		mHandler.removeCallbacks(tipHideAction);
		if(tipLayout.getVisibility() == View.GONE){
			tipLayout.setVisibility(View.VISIBLE);
			tipLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_in));
		}
	}
	private void showProgressTip(float xMoveDistance){
		// Each pixel of horizontal drag stands for 100 position units. From the current position
		// 20000, a 50 px drag right previews 25000.
		long currentTempPostion = (long) (ELCPlay.getPlayPos(playhandler)+xMoveDistance*100);
		Drawable progressDescrement = null;
		if(xMoveDistance > 0){
			progressDescrement = ResourceUtils.getDrawable(R.drawable.icon_progress_increment);
		}else{
			progressDescrement = ResourceUtils.getDrawable(R.drawable.icon_progress_descrement);
		}
		tipText.setCompoundDrawablePadding(5);
		progressDescrement.setBounds(0, 0, 25, 25);
		tipText.setCompoundDrawables(null, progressDescrement, null, null);
		// The preview is clamped for display: past the duration it shows the full length, and at
		// or below zero it shows 0 with the current position as the backward offset.
		if(currentTempPostion > 0) {
			if(currentTempPostion < videoFile.getDuration()) {
				tipText.setText(String.format(HelperUtils.millionsToString(currentTempPostion)+"/%s", HelperUtils.millionsToString(videoFile.getDuration()))+"\n"+(xMoveDistance*100 > 0 ? "[+" : "[-")+HelperUtils.millionsToString((long) Math.abs(xMoveDistance*100 >= videoFile.getDuration() ? videoFile.getDuration() : xMoveDistance*100))+"]");
			}else{
				tipText.setText(String.format(HelperUtils.millionsToString(videoFile.getDuration())+"/%s", HelperUtils.millionsToString(videoFile.getDuration()))+"\n"+(xMoveDistance*100 > 0 ? "[+" : "[-")+HelperUtils.millionsToString((long) (videoFile.getDuration() - touchStartPlayPostion))+"]");
			}
		}else if(currentTempPostion <= 0){
			tipText.setText(String.format(HelperUtils.millionsToString(0)+"/%s", HelperUtils.millionsToString(videoFile.getDuration()))+"\n"+(xMoveDistance*100 > 0 ? "[+" : "[-")+HelperUtils.millionsToString(ELCPlay.getPlayPos(playhandler))+"]");
		}
	}
	/**控制视频音量*/
	private void volumeControl(){
		// Sets the music stream with no UI flags, then posts SpeakVolChangeEvent on the event bus
		// to report the change.
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		BusProvider.getInstance().post(new SpeakVolChangeEvent());
	}
	/**控制视频播放位置*/
	private void progressControl(float xMoveDistance){
		// Works from the touch-down position, not the live one: start 20000 with a 50 px drag
		// gives 25000 whatever earlier move events did.
		long position = (long) touchStartPlayPostion;
		long pos = (long) (position+xMoveDistance*100);
		ELCPlay.setPlayPos(playhandler, pos);
	}
	/**控制视频播放倍速*/
	private void speedControl(){
		ELCPlay.setPlaySpeed(playhandler, currentPlaySpeed);
		speedRecover.setText((currentPlaySpeed+"").substring(0, 3)+"x");
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		// Seeks only during a user drag of the bar. Changes made by progressRunnable happen while
		// isSeeking is false and so never seek.
		if(isSeeking && playhandler != 0)
			ELCPlay.setPlayPos(playhandler, progress);
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// While the bar is held, the refresh loop and the auto-hide timer are both stopped;
		// onStopTrackingTouch restarts them.
		isSeeking = true;
		if(mHandler != null){
			mHandler.removeCallbacks(progressRunnable);
			mHandler.removeCallbacks(hideAction);
		}
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		isSeeking = false;
		if(mHandler != null){
			mHandler.postDelayed(progressRunnable, 1000);
			mHandler.postDelayed(hideAction, 6000);
		}
	}
	/**
	 * Searches external media for files whose name contains the video's base name, off the main
	 * thread, and attaches the first subtitle match to the player.
	 */
	class SrtFileTask extends AsyncTask<String, Void, List<MediaFile>>{
		@Override
		protected List<MediaFile> doInBackground(String... params) {
			List<MediaFile> mediaFiles = null;
			// single quotes are doubled so the file name stays inside the SQL literal
			String videoSelection = " like '%"+params[0].replace("'", "''")+"%'";
			Cursor cursor = SdcardMananger.queryFileByCondition(MediaPlayerActivity.this,"external",videoSelection,null);
			mediaFiles = new ArrayList<MediaFile>();
			// A null cursor yields an empty list rather than null, so onPostExecute can call
			// isEmpty safely.
			if (cursor != null) {
				while (cursor.moveToNext()){
					long id = cursor.getLong(cursor
							.getColumnIndex(MediaStore.MediaColumns._ID));
					String displayName = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME));
					long size = cursor.getLong(cursor
							.getColumnIndex(MediaStore.MediaColumns.SIZE));
					long duration = cursor
							.getLong(cursor
									.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
					String data = cursor
							.getString(cursor
									.getColumnIndex(MediaStore.MediaColumns.DATA));
					// Stays 0 when the path from the media store no longer exists on disk.
					long dateModified = 0;
					File file = new File(data);
					if(file.exists()){
						dateModified = file.lastModified();
					}
					MediaFile mediaFile = new MediaFile();
					mediaFile.setId(id);
					mediaFile.setDateModified(dateModified);
					mediaFile.setDisplayName(displayName);
					mediaFile.setSize(size);
					mediaFile.setDuration(duration);
					mediaFile.setPath(data);
					// Only non-empty files ending in "srt" or "lrc" count. Both "lesson.srt" and
					// "lesson_en.srt" match "lesson", and cursor order decides which one is first.
					if(size > 0 && (mediaFile.getPath().endsWith("srt")||mediaFile.getPath().endsWith("lrc")))
						mediaFiles.add(mediaFile);
				}
				if(cursor != null){
					cursor.close();
				}
				return mediaFiles;
			}
			return mediaFiles;
		}
		@Override
		protected void onPostExecute(List<MediaFile> result) {
			super.onPostExecute(result);
			if(!result.isEmpty()){
				String srtFile = result.get(0).getPath();
				// The player may have been closed while the search ran, so the subtitle is
				// attached only to a live handle.
				if(playhandler != 0){
					ELCPlay.setSubtitleVisible(playhandler, true);
					ELCPlay.setSubtitleFiles(playhandler, srtFile);
				}
			}
		}
	}
	/**
	 * List adapter that shows each MediaFile's display name in a single TextView row.
	 */
	class SrtListAdapter extends BaseListAdapter<MediaFile>{

		public SrtListAdapter(Context mContext, List<MediaFile> list) {
			super(mContext, list);
		}

		@Override
		public View bindView(View view, int position, Object item) {
			MediaFile mediaFile = (MediaFile) item;
			String name = mediaFile.getDisplayName();
			// An existing row view is reused when given; only a null view causes a new inflate.
			if (view == null) {
				view = mLInflater.inflate(com.renvifen.smart.banke.R.layout.textview_layout, null);
			}
			TextView textView = (TextView) ViewHolderUtil.get(view, com.renvifen.smart.banke.R.id.textview);
			textView.setText(name);
			return view;
		}
		
	}
	
}
