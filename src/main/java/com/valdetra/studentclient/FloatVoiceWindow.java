/*
 * A floating volume dialog with six vertical sliders: overall, left and right for a media channel,
 * and the same three for a voice channel. Moving a slider calls a set method, which clamps the
 * value to 0–100, updates the fields and the related sliders, and sends the left/right pair
 * through StudentCoreNetService.sendVolcontrol, using code 1 for media and 2 for voice. Each
 * channel keeps its overall value equal to the larger of its left and right values. Each
 * interaction restarts an 8-second timer; when it runs out, hideFloat asks the net service to hide
 * the control. showFloat writes the fields without touching the sliders, and setVolcontrol applies
 * a full set of values from outside.
 */
package com.valdetra.studentclient;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valdetra.studentclient.info.exam.VerticalSeekBar;
import com.renvifen.lib.ui.fragment.BaseDialogFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;

/**
* 功能: 音量调节浮动界面
*/
public class FloatVoiceWindow extends BaseDialogFragment {
	
	/** 介质音量 */
	int mediaVolume = 100;
	/** 介质左音量 */
	int mediaVolumeL = 100;
	/** 介质右音量 */
	int mediaVolumeR = 100;
	/** 语音音量 */
	int voiceVolume = 100;
	/** 语音左声道音量 */
	int voiceVolumeL = 100;
	/** 语音右声道音量 */
	int voiceVolumeR = 100;

	private TextView name;
	/** 介质音量控制条 */
	private VerticalSeekBar mediaSeekBar;
	/** 介质左声道音量控制条 */
	private VerticalSeekBar mediaSeekBarL;
	/** 介质右声道音量控制条  */
	private VerticalSeekBar mediaSeekBarR;

	/** 语音音量控制条 */
	private VerticalSeekBar voiceSeekBar;
	/** 语音左声道音量控制条 */
	private VerticalSeekBar voiceSeekBarL;
	/** 语音右声道音量控制条 */
	private VerticalSeekBar voiceSeekBarR;
	
	/** 处理和控制浮动界面窗口显示的隐藏延时操作 */
	private Handler handler = new Handler();
	/** 隐藏浮动界面窗口功能 */
	Runnable hideRunable = new Runnable() {
		@Override
		public void run() {
			// Runs on the handler's thread once the delay posted by activateThis has passed.
			hideFloat();
		}
	};
	
	@Override
	public int getContentLayoutId() {
		return R.layout.float_voice_tips;
	}

	@Override
	public void initViews() {
		// The sliders are built first, and then the first hide timer starts, so the window still
		// hides itself if the user never touches it.
		initLayout();

		activateThis();
	}

	@Override
	public void initListeners() {
		
	}

	@Override
	public void initData() {
		
	}
	
	@Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Makes the dialog window wrap its content in both width and height.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
    }
	
	/**
	* 函数功能说明: 初始化控件事件及显示界面控制显示 
	* @return void 
	 */
	private void initLayout(){
		// Paired with the unregister call in onDestroy.
		BusProvider.getInstance().register(this);
		View statis = getView();
		// If there is no view yet, every slider field stays null. The set methods then skip their
		// slider updates through their null checks, but they still store and send values.
		if(statis != null)
		{
			name = (TextView) statis.findViewById(com.renvifen.sdk.R.id.name);
			
			mediaSeekBar = (VerticalSeekBar) statis.findViewById(R.id.seekbar_media_all);
			// A maximum of 100 matches the 0–100 clamp in the set methods. The start position
			// comes from the fields, so values stored earlier by showFloat appear here.
			mediaSeekBar.setMax(100);
			mediaSeekBar.setProgress(mediaVolume);
			mediaSeekBar.setFocusable(true);
			// Each slider requests focus in turn, so the one set up last makes the final request.
			mediaSeekBar.requestFocus();
			mediaSeekBar.setFocusableInTouchMode(true);
			mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Starting or ending a drag pushes the hide deadline back.
					activateThis();
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					activateThis();
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					// fromUser is ignored, so setProgress calls made inside the set methods also
					// come back here. For example, dragging the media slider to 40 runs
					// setMedia(40), which moves the left slider to 40. That calls setMedia1(40),
					// which finds mediaVolumeL already at 40 and stops without sending again.
					setMedia(progress);
				}
			});
			
			mediaSeekBarL = (VerticalSeekBar) statis.findViewById(R.id.seekbar_media_l);
			mediaSeekBarL.setMax(100);
			mediaSeekBarL.setProgress(mediaVolumeL);
			mediaSeekBarL.setFocusable(true);
			mediaSeekBarL.requestFocus();
			mediaSeekBarL.setFocusableInTouchMode(true);
			mediaSeekBarL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
					// The left slider only changes the left value; the overall value is then
					// recomputed as the larger of the two sides.
					setMedia1(progress);
				}
			});
			
			mediaSeekBarR = (VerticalSeekBar) statis.findViewById(R.id.seekbar_media_r);
			mediaSeekBarR.setMax(100);
			mediaSeekBarR.setProgress(mediaVolumeR);
			mediaSeekBarR.setFocusable(true);
			mediaSeekBarR.requestFocus();
			mediaSeekBarR.setFocusableInTouchMode(true);
			mediaSeekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
					// The right-side counterpart of the left slider's handler.
					setMedia2(progress);
				}
			});
			
			voiceSeekBar = (VerticalSeekBar) statis.findViewById(R.id.seekbar_voice_all);
			voiceSeekBar.setMax(100);
			voiceSeekBar.setProgress(voiceVolume);
			voiceSeekBar.setFocusable(true);
			voiceSeekBar.requestFocus();
			voiceSeekBar.setFocusableInTouchMode(true);
			voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
					// Voice sliders follow the same pattern as media, but they send with channel
					// code 2.
					setVoice(progress);
				}
			});
			
			voiceSeekBarL = (VerticalSeekBar) statis.findViewById(R.id.seekbar_voice_l);
			voiceSeekBarL.setMax(100);
			voiceSeekBarL.setProgress(voiceVolumeL);
			voiceSeekBarL.setFocusable(true);
			voiceSeekBarL.requestFocus();
			voiceSeekBarL.setFocusableInTouchMode(true);
			voiceSeekBarL.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
					setVoice1(progress);
				}
			});
			
			voiceSeekBarR = (VerticalSeekBar) statis.findViewById(R.id.seekbar_voice_r);
			voiceSeekBarR.setMax(100);
			voiceSeekBarR.setProgress(voiceVolumeR);
			voiceSeekBarR.setFocusable(true);
			voiceSeekBarR.requestFocus();
			voiceSeekBarR.setFocusableInTouchMode(true);
			voiceSeekBarR.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
					setVoice2(progress);
				}
			});

		}
	}
	
	/**
	* 函数功能说明: 激活当前窗口并重新开始隐藏计时
	* @return void 
	 */
	private void activateThis(){
		// The pending hide is removed before the new one is posted, so at most one is queued.
		// Calls at 0 s and 5 s leave a single hide due at 13 s.
		handler.removeCallbacks(hideRunable);
		handler.postDelayed(hideRunable, 8000);
	}
	
	/**
	* 函数功能说明: 设置界面音量显示条
	* @return void 
	 */
	public void showFloat(int mediaL, int mediaR, int voiceL, int voiceR) {
		// Cancels any pending hide but does not start a new timer; the next activateThis call
		// does.
		handler.removeCallbacks(hideRunable);
		
		mediaVolumeL = mediaL;
		mediaVolumeR = mediaR;
		// The overall value is the larger side, for example left 30 and right 70 give 70.
		if(mediaVolumeL >= mediaVolumeR){
			mediaVolume = mediaVolumeL;
		}
		else{
			mediaVolume = mediaVolumeR;
		}
		voiceVolumeL = voiceL;
		voiceVolumeR = voiceR;
		if(voiceVolumeL >= voiceVolumeR){
			voiceVolume = voiceVolumeL;
		}
		else{
			voiceVolume = voiceVolumeR;
		}
	}
	
	/**
	* 函数功能说明: 隐藏浮动界面窗口
	* @return void 
	 */
	public void hideFloat(){
		// Cancels a queued hide so that a direct call does not run a second time from the timer.
		handler.removeCallbacks(hideRunable);
		StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
		// With no net service available, nothing is hidden.
		if( netService != null ) {
			netService.hideVolcontrol();
		}
	}
	
	/**
	* 函数功能说明: 设置介质音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setMedia(int index){
		// Clamps to the slider range, for example 130 becomes 100 and -5 becomes 0.
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		// The hide timer restarts even when the value has not changed.
		activateThis();
		
		// An unchanged value returns early. This ends the listener round-trip and avoids sending
		// the same pair again.
		if(mediaVolume != index) {
			// Setting the overall value forces both sides to the same level.
			mediaVolumeR = mediaVolumeL = mediaVolume = index;
			if(null != mediaSeekBar) {
				mediaSeekBar.setProgress(mediaVolume);
			}
			if(null != mediaSeekBarL) {
				mediaSeekBarL.setProgress(mediaVolumeL);
			}
			if(null != mediaSeekBarR) {
				mediaSeekBarR.setProgress(mediaVolumeR);
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			// Code 1 marks the media channel.
			if( netService != null )
				netService.sendVolcontrol(1, mediaVolumeL, mediaVolumeR);
		}
	}
	
	/**
	* 函数功能说明: 设置介质左声道音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setMedia1(int index){
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		activateThis();
		
		// Only a real change updates the sliders and sends.
		if( mediaVolumeL != index ) {
			mediaVolumeL = index;
			if(null != mediaSeekBarL) {
				mediaSeekBarL.setProgress(index);
			}
			// Recomputes the overall value as the larger side. With left 30, right 70 and overall
			// 70, moving left to 80 gives overall 80. Moving left to 20 keeps overall at 70, so
			// the overall slider is not touched.
			if( mediaVolumeL >= mediaVolumeR) {
				if( mediaVolumeL != mediaVolume ) {
					mediaVolume = mediaVolumeL;
					if(null != mediaSeekBar) {
						mediaSeekBar.setProgress(mediaVolume);
					}
				}
			}
			else {
				if( mediaVolumeR != mediaVolume ) {
					mediaVolume = mediaVolumeR;
					if(null != mediaSeekBar) {
						mediaSeekBar.setProgress(mediaVolume);
					}
				}
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			if( netService != null )
				netService.sendVolcontrol(1, mediaVolumeL, mediaVolumeR);
		}
	}
	
	/**
	* 函数功能说明: 设置介质右声道音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setMedia2(int index){
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		activateThis();
		
		// Mirrors setMedia1 for the right side, with the same max rule for the overall value.
		if( mediaVolumeR != index ) {
			mediaVolumeR = index;
			if(null != mediaSeekBarR) {
				mediaSeekBarR.setProgress(index);
			}
			if( mediaVolumeL >= mediaVolumeR) {
				if( mediaVolumeL != mediaVolume ) {
					mediaVolume = mediaVolumeL;
					if(null != mediaSeekBar) {
						mediaSeekBar.setProgress(mediaVolume);
					}
				}
			}
			else {
				if( mediaVolumeR != mediaVolume ) {
					mediaVolume = mediaVolumeR;
					if(null != mediaSeekBar) {
						mediaSeekBar.setProgress(mediaVolume);
					}
				}
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			if( netService != null )
				netService.sendVolcontrol(1, mediaVolumeL, mediaVolumeR);
		}
	}
	
	/**
	* 函数功能说明: 设置语音音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setVoice(int index){
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		activateThis();
		
		// As in setMedia, an overall change is copied to both sides before sending.
		if( voiceVolume != index ) {
			voiceVolume = index;
			if(null != voiceSeekBar) {
				voiceSeekBar.setProgress(voiceVolume);
			}
			
			voiceVolumeL = index;
			if(null != voiceSeekBarL) {
				voiceSeekBarL.setProgress(voiceVolumeL);
			}
			voiceVolumeR = index;
			if(null != voiceSeekBarR) {
				voiceSeekBarR.setProgress(voiceVolumeR);
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			if( netService != null )
				netService.sendVolcontrol(2, voiceVolumeL, voiceVolumeR);
		}
	}

	/**
	* 函数功能说明: 设置语音左麦音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setVoice1(int index){
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		activateThis();
		
		// Same flow as setMedia1, applied to the voice fields.
		if( voiceVolumeL != index ) {
			voiceVolumeL = index;
			if(null != voiceSeekBarL) {
				voiceSeekBarL.setProgress(index);
			}
			if( voiceVolumeL >= voiceVolumeR) {
				if( voiceVolumeL != voiceVolume ) {
					voiceVolume = voiceVolumeL;
					if(null != voiceSeekBar) {
						voiceSeekBar.setProgress(voiceVolume);
					}
				}
			}
			else {
				if( voiceVolumeR != voiceVolume ) {
					voiceVolume = voiceVolumeR;
					if(null != voiceSeekBar) {
						voiceSeekBar.setProgress(voiceVolume);
					}
				}
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			if( netService != null )
				netService.sendVolcontrol(2, voiceVolumeL, voiceVolumeR);
		}
	}
	
	/**
	* 函数功能说明: 设置语音右麦音量
	* @参数:
	* index 说明: 绝对音量
	* @return void 
	 */
	public void setVoice2(int index){
		if(index > 100) {
			index = 100;
		}
		else if(index < 0) {
			index = 0;
		}
		
		activateThis();
		
		// Same flow as setMedia2, applied to the voice fields.
		if( voiceVolumeR != index ) {
			voiceVolumeR = index;
			if(null != voiceSeekBarR) {
				voiceSeekBarR.setProgress(index);
			}
			if( voiceVolumeL >= voiceVolumeR) {
				if( voiceVolumeL != voiceVolume ) {
					voiceVolume = voiceVolumeL;
					if(null != voiceSeekBar) {
						voiceSeekBar.setProgress(voiceVolume);
					}
				}
			}
			else {
				if( voiceVolumeR != voiceVolume ) {
					voiceVolume = voiceVolumeR;
					if(null != voiceSeekBar) {
						voiceSeekBar.setProgress(voiceVolume);
					}
				}
			}
			
			StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
			if( netService != null )
				netService.sendVolcontrol(2, voiceVolumeL, voiceVolumeR);
		}
	}
	
	/**
	* 函数功能说明: 设置所置音量
	* @参数:
	* media1 说明: 介质左声道音量
	* media2 说明: 介质右声道音量
	* voice1 说明: 语音左声道音量
	* voice2 说明: 语音右声道音量
	* @return void 
	 */
	public void setVolcontrol(int media1, int media2, int voice1, int voice2){
		// The service is looked up once and used for both channels. Unlike the slider setters,
		// this method has no clamp and does not call activateThis, so values are stored and sent
		// exactly as given.
		StudentCoreNetService netService = (StudentCoreNetService)StudentCoreNetService.getNetService();
		
		// A channel is updated and sent only when at least one of its two sides differs from the
		// stored value, so repeating the same set sends nothing.
		if( (mediaVolumeL != media1) || (mediaVolumeR != media2) ) {
			mediaVolumeL = media1;
			mediaVolumeR = media2;
			// A strict comparison; on a tie the right value is used, which is the same number.
			if( mediaVolumeL > mediaVolumeR) {
				mediaVolume = mediaVolumeL;
			}
			else {
				mediaVolume = mediaVolumeR;
			}
			
			// If a slider reports this change, its listener calls setMedia1 with the value already
			// stored. That call only restarts the hide timer and returns.
			if(null != mediaSeekBarL) {
				mediaSeekBarL.setProgress(mediaVolumeL);
			}
			if(null != mediaSeekBarR) {
				mediaSeekBarR.setProgress(mediaVolumeR);
			}
			if(null != mediaSeekBar) {
				mediaSeekBar.setProgress(mediaVolume);
			}
			
			if( netService != null ) {
				netService.sendVolcontrol(1, mediaVolumeL, mediaVolumeR);
			}
		}
		
		// The voice pair is checked and sent independently of the media pair.
		if( (voiceVolumeL != voice1) || (voiceVolumeR != voice2) ) {
			voiceVolumeL = voice1;
			voiceVolumeR = voice2;
			if( voiceVolumeL > voiceVolumeR) {
				voiceVolume = voiceVolumeL;
			}
			else {
				voiceVolume = voiceVolumeR;
			}
			
			if(null != voiceSeekBarL) {
				voiceSeekBarL.setProgress(voiceVolumeL);
			}
			if(null != voiceSeekBarR) {
				voiceSeekBarR.setProgress(voiceVolumeR);
			}
			if(null != voiceSeekBar) {
				voiceSeekBar.setProgress(voiceVolume);
			}
			
			if( netService != null ) {
				netService.sendVolcontrol(2, voiceVolumeL, voiceVolumeR);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the bus registration made in initLayout.
		BusProvider.getInstance().unregister(this);
	}
}
