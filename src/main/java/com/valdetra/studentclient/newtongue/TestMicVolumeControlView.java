/*
 * Popup with a seek bar and two step buttons that control the microphone level through
 * VolController. Every change goes to VolController first. updateMicVol then reads back the
 * maximum and current level and resets the bar, so the bar shows the controller's value, not the
 * requested one. showMicVolumeControl refreshes the bar before anchoring the popup below the
 * parent view.
 */
package com.valdetra.studentclient.newtongue;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.VolController;

public class TestMicVolumeControlView extends PopupWindow {

	/**
	 * 音量调节布局
	 */
	private View controlVolumeView;

	/**
	 * 当前音量
	 */
	int currentVolume;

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
	Rect rect = new Rect();

	private Context context;

	public TestMicVolumeControlView(Context context, View parent, int width,
			int height, boolean focusable) {
		super(LayoutInflater.from(context).inflate(R.layout.volume_layout, null), width,
				height, focusable);
		this.context = context;
		this.parent = parent;
		// This must run before init, which looks up the seek bar and buttons inside this view.
		controlVolumeView = getContentView();
		init();
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.volume_bk));
	}

	/**
	 * maxVolume changes only through setMaxVolume here; the seek bar range comes from
	 * VolController.
	 */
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
		volumeSeekBar = (SeekBar) controlVolumeView.findViewById(R.id.seekbar);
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
				// Only user drags are forwarded. The setProgress call in updateMicVol reports
				// fromUser as false, so it does not loop back into setVolume.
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
				// VolController sets the size of the step, and updateMicVol then reads back the
				// resulting level.
				VolController.getInstance().stepMicValue(false);
				updateMicVol();
			}
		});

		increaseButton = (ImageButton) controlVolumeView
				.findViewById(R.id.increase);
		increaseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VolController.getInstance().stepMicValue(true);
				updateMicVol();
			}
		});
		controlVolumeView.setFocusable(true);
		controlVolumeView.setFocusableInTouchMode(true);
	}
	
	private void updateMicVol(){
		if ( volumeSeekBar != null) {
			// The range is reread on every refresh, so a changed controller maximum reaches the
			// bar.
			int maxvol = VolController.getInstance().getMicMaxValue();
			volumeSeekBar.setMax(maxvol);
			currentVolume = VolController.getInstance().getMicValue();
			volumeSeekBar.setProgress(currentVolume);
		}
	}

	public void showMicVolumeControl() {
		updateMicVol();
		this.showAsDropDown(parent, 0, 0);
	}

	/**
	 * The requested index is passed on without a range check here, and the bar then shows whatever
	 * level VolController holds.
	 */
	public void setVolume(int index) {
		VolController.getInstance().setMicValue(index);
		updateMicVol();
	}
}
