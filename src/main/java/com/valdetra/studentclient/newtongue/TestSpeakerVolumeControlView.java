/*
 * Inflates the shared volume layout and wires the seek bar and both buttons to setVolume, the one
 * path here that writes the system level. init captures the maximum once. setVolume ignores any
 * level outside 0 to maxVolume, so the buttons stop at either end. After each accepted change made
 * while an AudioManager is available, a SpeakVolChangeEvent is posted on the shared bus.
 */
package com.valdetra.studentclient.newtongue;

import android.content.Context;
import android.media.AudioManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.SpeakVolChangeEvent;

/**
 * Popup that drives the STREAM_MUSIC volume through AudioManager. currentVolume keeps the last
 * level set through this class or read when the popup is shown.
 */
public class TestSpeakerVolumeControlView extends PopupWindow {

	/**
	 * 音量调节布局
	 */
	private View controlVolumeView;

	/**
	 * 当前音量
	 */
	private int currentVolume;

	/**
	 * 最大音量
	 */
	private int maxVolume;

	/**
	 * 音量调节布局中的控件
	 */
	private SeekBar volumeSeekBar;
	private ImageButton decreaseButton;
	private ImageButton increaseButton;

	private View parent;

	private Context context;

	public TestSpeakerVolumeControlView(Context context, View parent,
			int width, int height, boolean focusable) {
		super(LayoutInflater.from(context).inflate(R.layout.volume_layout,
				null), width, height, focusable);
		this.context = context;
		this.parent = parent;
		init();
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.volume_bk));
	}

	public int getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume) {
		this.maxVolume = maxVolume;
	}

	public int getCurrentVolume() {
		return currentVolume;
	}

	public void setCurrentVolume(int currentVolume) {
		this.currentVolume = currentVolume;
	}

	private void init() {
		controlVolumeView = this.getContentView();
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 当前的音量
		int currentStreamVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		// currentVolume must be set before the seek bar below reads it. The local maxVolume hides
		// the field, so setMaxVolume is what stores the value.
		setCurrentVolume(currentStreamVolume);
		setMaxVolume(maxVolume);

		volumeSeekBar = (SeekBar) controlVolumeView.findViewById(R.id.seekbar);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);
		volumeSeekBar.setFocusable(true);
		volumeSeekBar.requestFocus();
		volumeSeekBar.setFocusableInTouchMode(true);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags call setVolume. The setProgress calls in this class report
				// fromUser as false, so they cause no loop.
				if (fromUser) {
					setVolume(progress);
				}
			}
		});

		decreaseButton = (ImageButton) controlVolumeView
				.findViewById(R.id.decrease);
		decreaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At level 0 this asks for -1, which setVolume ignores, so the level stays at 0.
				setVolume(currentVolume - 1);
			}
		});

		increaseButton = (ImageButton) controlVolumeView
				.findViewById(R.id.increase);
		increaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a maximum of 15 and a level of 15, this asks for 16, and nothing changes.
				setVolume(currentVolume + 1);
			}
		});
		controlVolumeView.setFocusable(true);
		controlVolumeView.setFocusableInTouchMode(true);
	}

	/**
	 * The seek bar and currentVolume are refreshed from the system here. maxVolume keeps the
	 * value from init.
	 */
	public void showVolumeControl() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		int maxVolume = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// 当前的音量
		int currentStreamVolume = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);

		volumeSeekBar.setMax(maxVolume);
		setCurrentVolume(currentStreamVolume);
		volumeSeekBar.setProgress(currentStreamVolume);
		this.showAsDropDown(parent, 0, 0);
	}

	public void setVolume(int index) {
		// The bounds use the maxVolume field, which is set in init or through setMaxVolume. Values
		// outside the range leave everything unchanged.
		if (index <= maxVolume && index >= 0) {
			AudioManager audioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

			if (audioManager != null) {
				// Flag 0 sets the level without showing the system volume UI.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index,
						0);
				BusProvider.getInstance().post(new SpeakVolChangeEvent());
			}

			// currentVolume is stored even when getSystemService returned null and the system
			// level was not written.
			currentVolume = index;

			if (volumeSeekBar != null) {
				volumeSeekBar.setProgress(currentVolume);
			}
		}
	}
}
