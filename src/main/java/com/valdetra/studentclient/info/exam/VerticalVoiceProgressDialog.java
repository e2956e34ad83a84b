/*
 * Pops up a vertical seek bar that sets the music stream volume. The constructor first inflates
 * the layout and then reads the stream's maximum and current volume into the bar. This order
 * matters because initVolume uses the bar that initUI finds. Each progress change writes the
 * volume and posts a SpeakVolChangeEvent on the shared bus.
 */
package com.valdetra.studentclient.info.exam;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.volcontrol.SpeakVolChangeEvent;

/**
 * 音量调节
 */

public class VerticalVoiceProgressDialog extends PopupWindow{
	
	private VerticalSeekBar seekBar;
	private Context context;
	private int maxVolume; // 当前声音最大值
	private int currentVolume; // 当前的音量大小

	private Handler handler1 = new Handler();
	private int DelayTime = 1000;
	
	public VerticalVoiceProgressDialog(Context context) {
		super(context);
		this.context = context;
		
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// setHeight takes pixels, so the popup is 100 pixels tall whatever the screen density.
		this.setHeight(100);
		this.setFocusable(true);
		this.setOutsideTouchable(false);

		this.setBackgroundDrawable(new BitmapDrawable());
		initUI();
		initVolume();
	}

	public void initUI() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.vertical_voice_ll,null);
		this.setContentView(dialogView);
		

		seekBar = (VerticalSeekBar)dialogView.findViewById(R.id.voice_bar);

	}

	public void initVolume() {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 获取系统最大音量
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 获取当前值

		// 进度条设置最大值
		seekBar.setMax(maxVolume);
		// 进度条设置当前音量
		seekBar.setProgress(currentVolume);
		// 进度条的焦点
		seekBar.setFocusable(true);
		seekBar.requestFocus();
		seekBar.setFocusableInTouchMode(true);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
				// Fires for user drags and for setProgress calls alike. The setProgress inside
				// setVolume passes the same value, which does not report a change again.
				setVolume(progress);
				
			}
		});
	}
	
    public void setVolume(int vol) {
        // Values outside 0 to the stream maximum are ignored; with a maximum of 15, a value of 16
        // changes nothing.
        if(vol<=maxVolume && vol>=0){
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Flags 0 changes the volume without showing the system volume UI or playing a
                // sound.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                BusProvider.getInstance().post(new SpeakVolChangeEvent());
            }

            currentVolume = vol;
            if (seekBar != null) {
                seekBar.setProgress(currentVolume);
            }
        }
    }
    
	private Runnable autoHiddenRunnable1 = new Runnable() {  
	    @Override  
	    public void run() { 
			// Dismisses only while the popup is showing.
			if(VerticalVoiceProgressDialog.this.isShowing()){
				VerticalVoiceProgressDialog.this.dismiss();
			}
	    }  
	};
	
}
