/*
 * A popup panel that shows and sets the music stream volume with a seek bar and minus/plus
 * buttons, and mirrors the level as secondary progress on a progress bar passed in by the caller.
 * Each show method reloads the maximum and current level from AudioManager, syncs both bars and
 * places the popup next to the parent view. Button presses and drags go through setVolume, which
 * writes the stream and posts a SpeakVolChangeEvent. Volume keys go through nofityUpdate, which
 * changes only the displayed level. Each interaction reposts hideRunable on the parent, so the
 * panel closes 3 seconds after the last activity.
 */
package com.renvifen.lib.view;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.sdk.R;
import com.renvifen.volcontrol.SpeakVolChangeEvent;

public class VolumeControlView extends PopupWindow
{
	private View controlVolumeView;
	private Context context;
	private View parent;

	private ImageButton decreaseButton;
	private ImageButton increaseButton;

	private int maxVolume;
	int currentVolume;
	private SeekBar volumeSeekBar;
	ProgressBar parnetVolBar;

	/**
	 * Posted on the parent view, so it runs on that view's message queue; it dismisses the popup
	 * only if it is still showing.
	 */
	Runnable hideRunable = new Runnable()
	{
		@Override
		public void run()
		{
			if (isShowing())
			{
				try
				{
					dismiss();
				}
				catch (Exception e)
				{
				}
			}
		}
	};

	/**
	 * The inflated control_volume_layout becomes the content view, so init finds the seek bar and
	 * buttons in it, and the key listener is attached to that same view.
	 */
	public VolumeControlView(Context ctx, View parentView, int width, int height, boolean focusable)
	{
		super(LayoutInflater.from(ctx).inflate(R.layout.control_volume_layout, null), width, height, focusable);
		context = ctx;
		parent = parentView;
		init();
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_volume_control_panel));
		getContentView().setOnKeyListener(onKeyListener);
	}

	/**
	 * Changes only the stored level and the two bars, not the audio stream. Indexes outside
	 * 0..maxVolume are dropped: with maxVolume 15, a request for 16 or -1 changes nothing.
	 */
	public void nofityUpdate(int index)
	{
		if (index > maxVolume||index<0)
			return;
		currentVolume = index;
		// parnetVolBar is set only by the showVolumeControl methods.
		if (null != volumeSeekBar && null != parnetVolBar)
		{
			volumeSeekBar.setProgress(currentVolume);
			parnetVolBar.setSecondaryProgress(currentVolume);
		}
	}

	public int getMaxVolume()
	{
		return maxVolume;
	}

	public void setMaxVolume(int maxVolume)
	{
		this.maxVolume = maxVolume;
	}

	public int getCurrentVolume()
	{
		return currentVolume;
	}

	public void setCurrentVolume(int currentVolume)
	{
		this.currentVolume = currentVolume;
	}

	/**
	 * Removing the pending hide before posting a new one keeps the popup open until 3 seconds pass
	 * with no interaction.
	 */
	private void activateThis()
	{
		parent.removeCallbacks(hideRunable);
		parent.postDelayed(hideRunable, 3000);
	}

	/**
	 * The local maxVolume hides the field of the same name; the field is set through setMaxVolume.
	 */
	private void init()
	{
		controlVolumeView = getContentView();
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		setCurrentVolume(streamVolume);
		setMaxVolume(maxVolume);
		volumeSeekBar = (SeekBar) controlVolumeView.findViewById(R.id.seekbar);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(this.currentVolume);
		volumeSeekBar.setFocusable(true);
		volumeSeekBar.requestFocus();
		volumeSeekBar.setFocusableInTouchMode(true);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(SeekBar seekBar)
			{
				activateThis();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar)
			{
				activateThis();
			}

			// Only user drags call setVolume. The setProgress calls made by setVolume and
			// nofityUpdate arrive with fromUser false, so they do not loop back into setVolume.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				if (fromUser)
				{
					setVolume(progress);
					activateThis();
				}
			}
		});
		decreaseButton = (ImageButton) controlVolumeView.findViewById(R.id.decrease);
		decreaseButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// At volume 0 this asks for -1, which setVolume ignores, so the button has no
				// effect at the bottom of the range.
				setVolume(currentVolume - 1);
				activateThis();
			}
		});
		increaseButton = (ImageButton) controlVolumeView.findViewById(R.id.increase);
		increaseButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				setVolume(currentVolume + 1);
				activateThis();
			}
		});
		controlVolumeView.setFocusable(true);
		controlVolumeView.setFocusableInTouchMode(true);
	}

	/**
	 * Reloads both levels from AudioManager, so the panel shows changes made while it was hidden.
	 * It then shows the popup at the parent's visible left edge, 70 px above the parent's visible
	 * top.
	 */
	public void showVolumeControl(final ProgressBar parnetVolBar)
	{
		this.parnetVolBar = parnetVolBar;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);

		parnetVolBar.setMax(maxVolume);
		parnetVolBar.setSecondaryProgress(currentVolume);

		Rect rect = new Rect();
		parent.getGlobalVisibleRect(rect);

		int v = rect.top - 70;

		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, rect.left, v);
		activateThis();
	}

	/**
	 * Reloads the levels the same way as showVolumeControl, then shows the popup as a drop-down
	 * under the parent and posts the 3-second hide directly.
	 */
	public void showVolumeControl1(final ProgressBar parnetVolBar)
	{
		this.parnetVolBar = parnetVolBar;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);

		parnetVolBar.setMax(maxVolume);
		parnetVolBar.setSecondaryProgress(currentVolume);

		Rect rect = new Rect();
		parent.getGlobalVisibleRect(rect);

		int v = rect.top - 70;

		showAsDropDown(parent, 0, 0);
		parent.postDelayed(hideRunable, 3000);
	}

	/**
	 * Same as showVolumeControl, except the popup sits 30 px above the parent's visible top.
	 */
	public void showVolumeControl2(final ProgressBar parnetVolBar)
	{
		this.parnetVolBar = parnetVolBar;

		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volumeSeekBar.setMax(maxVolume);
		volumeSeekBar.setProgress(currentVolume);

		parnetVolBar.setMax(maxVolume);
		parnetVolBar.setSecondaryProgress(currentVolume);

		Rect rect = new Rect();
		parent.getGlobalVisibleRect(rect);

		int v = rect.top - 30;

		showAtLocation(parent, Gravity.LEFT | Gravity.TOP, rect.left, v);
		activateThis();
	}

	View.OnKeyListener onKeyListener = new View.OnKeyListener()
	{

		// Acts on ACTION_DOWN alone. Volume keys step the displayed level by one and restart the
		// hide timer; any other key dismisses the popup. Returning false leaves the event
		// unconsumed, so other handlers still receive it.
		public boolean onKey(android.view.View v, int keyCode, android.view.KeyEvent event)
		{
			if (event.getAction() == KeyEvent.ACTION_DOWN)
			{
				parent.removeCallbacks(hideRunable);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				{
					nofityUpdate(currentVolume - 1);
					activateThis();
				}
				else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				{
					nofityUpdate(currentVolume + 1);
					activateThis();
				}
				else
				{
					if (isShowing())
						dismiss();
				}
			}
			return false;
		}
	};

	/**
	 * Writes the level to STREAM_MUSIC with no flags, posts the change event on the bus, then
	 * moves both bars. Values outside 0..maxVolume return before anything changes.
	 */
	public void setVolume(int progress)
	{
		if (progress > maxVolume||progress<0)
			return;
		// 获得音频管理器
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioManager)
		{
			// 设置音量
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
			BusProvider.getInstance().post(new SpeakVolChangeEvent());
		}
		// 设置当前的进度
		currentVolume = progress;
		if (null != volumeSeekBar)
		{
			volumeSeekBar.setProgress(currentVolume);
			parnetVolBar.setSecondaryProgress(currentVolume);
		}
	}

}
