/*
 * Status strip that shows the login state, the local address or Wi-Fi network, a clock, student
 * counts, and speaker and microphone bars. In each bar the secondary progress holds the configured
 * volume and the primary progress holds the live level, which a self-reposting runnable polls from
 * ELCPlay. Attaching to a window registers the broadcast receiver, the event bus and the polling,
 * and detaching undoes each of them. On wireless builds the volume, mic and clock parts are hidden
 * and no time broadcasts are requested.
 */
package com.renvifen.lib.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.common.event.ChangeLanguageEvent;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.lib.utils.OsUtils;
import com.renvifen.login.LoginChangeEvent;
import com.renvifen.login.LoginState;
import com.renvifen.sdk.R;
import com.renvifen.version.control.VersionControlConfig;
import com.renvifen.volcontrol.MicVolChangeEvent;
import com.renvifen.volcontrol.SpeakVolChangeEvent;
import com.renvifen.volcontrol.VolController;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.libsdl.app.ELCPlay;

public class BottomView extends LinearLayout implements View.OnClickListener {

	private LinearLayout micC;
	private TextView onlinestate;
	int currentVolume;
	private LinearLayout volC;
	private TextView localIp;
	private TextView time;
	private TextView studentCount;
	private TextView selectStudentCount;

	private ImageView volImage;
	private ImageView micImage;
	private ProgressBar volProgress;
	private ProgressBar micProgress;
	private Handler handler;
	private MicVolumeControlView micVolumeControlView = null;
	private VolumeControlView volumeControlView = null;
	/**
	 * Reassigned on every attach; after onAttachedToWindow it holds the filter used for the
	 * context registration.
	 */
	public IntentFilter intentFilter = null;

	public BottomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public BottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BottomView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Online hides the address text and offline shows it.
	 */
	public void updateLoginState() {
		boolean isLogin = LoginState.getInstance().isLogin();
	 
		if (isLogin) {
			onlinestate.setText(R.string.online);
			localIp.setVisibility(View.GONE);
		} else {
			onlinestate.setText(R.string.offline);
			localIp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Bus events reach this view only between register in onAttachedToWindow and unregister in
	 * onDetachedFromWindow.
	 */
	@Subscribe
	public void onLoginChangeEvent(final LoginChangeEvent ce) {
		updateLoginState();
	}

	@Subscribe
	public void changeRecordLanguang(ChangeLanguageEvent changeLanguageEvent) {

		updateLoginState();

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		intentFilter = new IntentFilter();

		// This local registration is paired with the local unregister in onDetachedFromWindow.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(
				loginState, intentFilter);

		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		// Time actions are requested only where the clock is visible, because wireless builds hide
		// it in init.
		if (!VersionControlConfig.getVersion().isWireless()) {
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilter
					.addAction(Intent.ACTION_TIME_TICK);
		}

		// The same receiver is registered here and with the local manager, so detaching
		// unregisters it from both.
		getContext().registerReceiver(loginState, intentFilter);

		if (handler != null) {
			// The first poll runs 2 seconds later, after updateSpeakerVol and updateMicVol below
			// have set maxVolume and maxMic.
			handler.postDelayed(MiclevelRunnable, 2000);
		}

		updateSpeakerVol();
		updateMicVol();

		// Must be true before the runnable's first run, or it would not repost itself.
		isAttached = true;
		
		BusProvider.getInstance().register(this);
		
		updateLoginState();
	}

	/**
	 * Dismisses a showing mic popup first so that at most one popup is open, and reuses a speaker
	 * popup that is already showing; any exception is swallowed.
	 */
	private void showVolumPopWindow() {
		try {
			if (micVolumeControlView != null && micVolumeControlView.isShowing()) {
				micVolumeControlView.dismiss();
				micVolumeControlView=null;
			}


			if (volumeControlView != null && volumeControlView.isShowing()) {
				// already showing, keep it
			} else {
				volumeControlView = new VolumeControlView(getContext(), volC,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				volumeControlView.showVolumeControl(volProgress);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Mirror of showVolumPopWindow for the microphone popup.
	 */
	private void showMicPopWindow() {
		try {
			if (volumeControlView != null && volumeControlView.isShowing()) {
				volumeControlView.dismiss();
				volumeControlView=null;
			}

			if (micVolumeControlView != null && micVolumeControlView.isShowing()) {
				// already showing, keep it
			} else {
				micVolumeControlView = new MicVolumeControlView(getContext(), micC,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, true);
				micVolumeControlView.showMicVolumeControl(micProgress);
			}

		} catch (Exception e) {

		}
	}

	public TextView getOnlinestate() {
		return onlinestate;
	}

	/**
	 * timeDateFormat is declared further down, but field initializers run before the constructor
	 * body, so it is already set when this runs.
	 */
	private void init(Context context) {
		handler = new Handler();
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.my_bottom_view, this);
		micC = (LinearLayout) findViewById(R.id.micC);
		onlinestate = (TextView) findViewById(R.id.onlinestate);
		volC = (LinearLayout) findViewById(R.id.volC);
		localIp = (TextView) findViewById(R.id.mySelfIp);
		time = (TextView) findViewById(R.id.currentTime);
		studentCount = (TextView) findViewById(R.id.student_count);
		selectStudentCount = (TextView) findViewById(R.id.select_student_count);

		volImage = (ImageView) findViewById(R.id.volumeIcon);
		volImage.setOnClickListener(this);

		micImage = (ImageView) findViewById(R.id.Iconmic);
		micImage.setOnClickListener(this);

		volProgress = (ProgressBar) findViewById(R.id.volumeProgressBar);
		micProgress = (ProgressBar) findViewById(R.id.micProgressBar);

		Calendar calendar = Calendar.getInstance();
		time.setText(timeDateFormat.format(calendar.getTime()));
		// Stores the address in a shared static field that the connectivity receiver later
		// overwrites.
		RenvifenApplication.LOCAL_IP = OsUtils.getIpAddress(getContext());
		udpateLocalAddress(RenvifenApplication.LOCAL_IP);
		setFocusable(true);
		updateLoginState();
		initMicVolume();

		// Wireless builds hide the speaker, mic and clock sections; other builds get a fixed
		// light-blue background.
		if (VersionControlConfig.getVersion().isWireless()) {
			volC.setVisibility(View.GONE);
			micC.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		} else {
			int colorRes = Color.parseColor("#79cbff");
			setBackgroundColor(colorRes);
		}

	}

	private void initMicVolume() {
	}

	public TextView getStudentCount() {
		return studentCount;
	}

	public TextView getSelectStudentCount() {
		return selectStudentCount;
	}

	public void updateTime(String string) {
		if (time != null)
			time.setText(string);
	}

	public void udpateLocalAddress(final String address) {
		// Posted to the view's queue so the lookup runs on the UI thread after the current work.
		// With no active network the bare address is shown, on Wi-Fi it is "SSID:address", on
		// Ethernet the bare address, and any other network type leaves the text unchanged.
		localIp.post(new Runnable() {
			@Override
			public void run() {
				ConnectivityManager connectivityManager = (ConnectivityManager) getContext()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetInfo = connectivityManager
						.getActiveNetworkInfo();

				if (activeNetInfo == null) {
					localIp.setText(address);
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					WifiManager wifiManager = (WifiManager) getContext()
							.getSystemService(Context.WIFI_SERVICE);
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					String ssid = wifiInfo.getSSID();
					localIp.setText(ssid + ":" + address);
				} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					localIp.setText(address);
				}
			}
		});
	}

	private DateFormat timeDateFormat = new SimpleDateFormat("HH:mm");

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(
				loginState);

		// Undoes each registration made in onAttachedToWindow and closes any open popup.
		getContext().unregisterReceiver(loginState);
		if (handler != null) {
			handler.removeCallbacks(MiclevelRunnable);
		}

		// MiclevelRunnable reposts itself only while the view is attached, so clearing isAttached
		// ends a run that was already executing.


		isAttached = false;
		
		if (micVolumeControlView != null && micVolumeControlView.isShowing()) {
			micVolumeControlView.dismiss();
			micVolumeControlView=null;
		}

		if (volumeControlView != null && volumeControlView.isShowing()) {
			volumeControlView.dismiss();
			volumeControlView=null;
		}
		BusProvider.getInstance().unregister(this);
	}

	private boolean isAttached = false;

	/**
	 * True hides the mic, speaker and clock sections; false shows only the clock again and leaves
	 * the other two as they were.
	 */
	public void enableVol(boolean enable) {
		if (enable == true) {
			micC.setVisibility(View.GONE);
			volC.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
		} else {
			time.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens or reuses the speaker popup, then passes the level to it.
	 */
	public void udpateVol(int currentVolume) {
		showVolumPopWindow();
		volumeControlView.setVolume(currentVolume);
	}

	/**
	 * Writes the live mic and output levels into the primary progress of each bar, then reposts
	 * itself while the view is attached.
	 */
	private Runnable MiclevelRunnable = new Runnable() {
		@Override
		public void run() {
			float miclevelTemp = ELCPlay.voeGetMicLevel();
		 
			// The level is scaled to the bar's range and truncated, so 0.5 with maxMic 10 gives 5.
			int value = (int) (miclevelTemp * maxMic);
		 

			if (micProgress != null) {
				micProgress.setProgress(value);
			}

			float speakerlevelTemp = ELCPlay.voeGetOutputLevel();
			// Scaled by the stream maximum in the same way: 0.4 with maxVolume 15 gives 6.
			int speakervalue = (int) (speakerlevelTemp * maxVolume);
		 
			if (volProgress != null) {
				volProgress.setProgress(speakervalue);
			}
			// Poll less often while the view is hidden

			if (isAttached) {
				// Repeats every second while the view is hidden and every 100 ms while it is
				// shown.
				if (!BottomView.this.isShown()) {
					handler.postDelayed(MiclevelRunnable, 1 * 1000);// 1000毫秒
				} else {
					handler.postDelayed(MiclevelRunnable, 100);// 100毫秒
				}
			}

		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.volumeIcon) {
			showVolumPopWindow();
		} else if (v.getId() == R.id.Iconmic) {
			showMicPopWindow();

		}
	}

	/**
	 * Volume keys open the speaker popup, and the event still goes to the superclass so default
	 * handling continues.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN: {
				showVolumPopWindow();
				break;
			}
			case KeyEvent.KEYCODE_VOLUME_UP: {
				showVolumPopWindow();
				break;
			}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Holds 7 until updateSpeakerVolOld reads the music stream maximum.
	 */
	int maxVolume = 7;
	int maxMic;
	int currentMic;

 

	public void updateSpeakerVol() {

		updateSpeakerVolOld();

	}

	/**
	 * Reads the music stream's maximum and current volume and puts the current one into the
	 * secondary progress, leaving the primary progress to the polling runnable.
	 */
	public void updateSpeakerVolOld() {
		AudioManager audioManager = (AudioManager) getContext()
				.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		volProgress.setMax(maxVolume);
		volProgress.setSecondaryProgress(currentVolume);

	}

 

	@Subscribe
	public void onMicVolChanged(MicVolChangeEvent ce) {
		updateMicVol();
 
	}

	@Subscribe
	public void onSpeakerVolChanged(SpeakVolChangeEvent ce) {
		updateSpeakerVol();
	 
	}

	/**
	 * Range and current value come from VolController; like the speaker bar, the configured value
	 * goes into the secondary progress.
	 */
	private void updateMicVol() {
		maxMic = VolController.getInstance().getMicMaxValue();
		currentMic = VolController.getInstance().getMicValue();
 
		micProgress.setMax(maxMic);
		micProgress.setSecondaryProgress(currentMic);
	}



	public boolean isAttached() {
		return isAttached;
	}

	/**
	 * True only when the device model is exactly "rk3188", ignoring case.
	 */
	public boolean checkIsRenvifenOrderPan_rk3188() {
		boolean is_rk3188 = false;
		String model = Build.MODEL;

		if ("rk3188".equalsIgnoreCase(model)) {
			is_rk3188 = true;
		}
		return is_rk3188;

	}

	BroadcastReceiver loginState = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {
				RenvifenApplication.LOCAL_IP = OsUtils
						.getIpAddress(getContext());
				if (TextUtils.isEmpty(RenvifenApplication.LOCAL_IP)) {
					RenvifenApplication.LOCAL_IP = "127.0.0.1";
				}
				udpateLocalAddress(RenvifenApplication.LOCAL_IP);
			} else if (Intent.ACTION_TIME_CHANGED.equals(action)
					|| Intent.ACTION_TIMEZONE_CHANGED.equals(action)
					|| Intent.ACTION_TIME_TICK.equals(action)) {
				Calendar calendar = Calendar.getInstance();
				updateTime(timeDateFormat.format(calendar.getTime()));
			}

		}
	};

}
