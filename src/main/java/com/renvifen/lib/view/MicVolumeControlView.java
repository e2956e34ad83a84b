/*
 * A popup panel for microphone volume. A seek bar and decrease/increase buttons write to the
 * VolController singleton. updateMicVol reads the max and current mic values back into the seek
 * bar, currentVolume, and a ProgressBar the caller supplies. Each show method stores that
 * ProgressBar, refreshes, shows the popup next to the anchor view, and arms a 3-second
 * auto-dismiss posted on the anchor, which each interaction re-arms. A key-down on the content
 * view cancels the timer and closes the panel.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.renvifen.sdk.R;
import com.renvifen.volcontrol.VolController;

public class MicVolumeControlView extends PopupWindow
{
	
	
	/** 音量大小范围 */
	private int maxVolume;
	/** 当前音量大小 */
	int currentVolume;
	/** 增加音量的按钮 */
	private ImageButton increaseButton;
	/** 减少音量的按钮 */
	private ImageButton decreaseButton;
	/** 显示音量进度的SeekBar */
	private SeekBar volumeSeekBar;
	private Context context;
	private View parent;
	private View controlVolumeView;
	/**
	 * Filled once in the constructor with the anchor's on-screen rectangle; later moves of the
	 * anchor are not reflected in showMicVolumeControl.
	 */
	Rect rect = new Rect();

	/**
	 * Dismisses only while the popup is showing; any exception thrown by dismiss is ignored.
	 */
	Runnable hideRunable = new Runnable() {

		@Override
		public void run() {
			if (MicVolumeControlView.this.isShowing()) {
				try {
					MicVolumeControlView.this.dismiss();
				} catch (Exception e) {
				}
			}
		}
	};
	
	/**
	 * Receives the mic level as secondary progress; stays null until a show method runs.
	 */
	ProgressBar parentBar;
	public MicVolumeControlView(Context context, View parent, int w, int h, boolean focus){
		super(LayoutInflater.from(context).inflate(R.layout.control_volume_layout, null), w , h, focus);
		this.context = context;
		this.parent = parent;
		this.controlVolumeView = this.getContentView();
		init();

		// This overrides the focus argument passed to the super constructor.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_volume_control_panel));

		parent.getGlobalVisibleRect(rect);
		this.getContentView().setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Any key-down closes the panel. Returning false leaves the event unconsumed, so
				// it still reaches other handlers.
				if(event.getAction()==KeyEvent.ACTION_DOWN){
				    MicVolumeControlView.this.parent.removeCallbacks(hideRunable);
                    boolean bdealed = false ;
                    if( (!bdealed)&&MicVolumeControlView.this.isShowing()){
                        MicVolumeControlView.this.dismiss();
                    }
				}
				return false;
			}
		});
		
	}
	
	/**
	 * The index is ignored; the values are always re-read from VolController.
	 */
	public void nofityUpdate(int index) {
	    updateMicVol();
	}
	
	/**
	 * Does nothing until a show method has set parentBar.
	 */
	private void updateMicVol() {
        if(volumeSeekBar != null && parentBar != null){
            // Both maxima are set before the progress, so the new value is not clamped to an old
            // range. For example, with an old max of 10 and a new max of 15, a level of 12 would
            // otherwise show as 10.
            int maxvol = VolController.getInstance().getMicMaxValue();
            parentBar.setMax(maxvol);
            volumeSeekBar.setMax(maxvol);
            currentVolume = VolController.getInstance().getMicValue();
            volumeSeekBar.setProgress(currentVolume);
            parentBar.setSecondaryProgress(currentVolume);
        }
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
	
	private void activateThis()
	{
		// Removing before posting keeps a single pending hide, so the panel closes 3000 ms after
		// the last interaction.
		parent.removeCallbacks(hideRunable);
		parent.postDelayed(hideRunable, 3000);
	}
	
	private void init()
	{
		volumeSeekBar = (SeekBar) controlVolumeView.findViewById(R.id.seekbar);
		volumeSeekBar.setFocusable(true);
		volumeSeekBar.requestFocus();
		volumeSeekBar.setFocusableInTouchMode(true);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				activateThis();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				activateThis();
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// updateMicVol's setProgress also triggers this callback with fromUser false;
				// skipping that case avoids writing the value back to the controller.
				if(fromUser)
				{
					setVolume(progress);
					activateThis();
				}
			}
		});

		decreaseButton = (ImageButton) controlVolumeView.findViewById(R.id.decrease);
		
		
		decreaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    // The controller takes one step down; the displayed values are then re-read rather
			    // than computed here.
			    VolController.getInstance().stepMicValue(false);
			    updateMicVol();
				activateThis();
			}
		});

		increaseButton = (ImageButton) controlVolumeView.findViewById(R.id.increase);
		increaseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    VolController.getInstance().stepMicValue(true);
			    updateMicVol();
				activateThis();
			}
		});
		this.controlVolumeView.setFocusable(true) ;
		this.controlVolumeView.setFocusableInTouchMode(true) ;
	}

	public void showMicVolumeControl(ProgressBar parentBar) {
		this.parentBar = parentBar;
		updateMicVol();
		// Placed at the anchor's left edge and 70 raw pixels above its top, using the rectangle
		// captured at construction.
		showAtLocation(parent, Gravity.TOP | Gravity.LEFT , rect.left , rect.top - 70);
		activateThis();
	}
	
	public void showMicVolumeControlNoSpecialPos(ProgressBar parentBar) {
        
        this.parentBar = parentBar;
        updateMicVol();
        // Shown directly below the anchor, with no offset.
        showAsDropDown( parent, 0, 0);
        activateThis();
    }
	
	public void setVolume(int index)
	{
	    VolController.getInstance().setMicValue(index);
	    updateMicVol();
	}
	
	/**
	 * True when Build.MODEL equals "rk3188", ignoring case; nothing in this class calls it.
	 */
	public  boolean checkIsRenvifenOrderPan_rk3188() {
		
		boolean r = false  ;
	
		Build build = new Build() ;
		String model = build.MODEL ;
	    r = "rk3188".equalsIgnoreCase(model) ;
		
		return r ;
		
	}
	

}
