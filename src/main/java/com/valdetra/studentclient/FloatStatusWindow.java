/*
 * Shows a non-cancelable dialog with a live microphone indicator. In the wired layout, a timer
 * redraws ten bars from ELCPlay.voeGetMicLevel, and pressing the flag image hides the bars, shows
 * the status text and calls voeSetMute(1, 1) until release. In the wireless layout, the same timer
 * cycles the flag image through three drawables. getContentLayoutId picks the mode and tick
 * interval, initViews binds the views and starts the timer through showFloat, and hideFloat or
 * onDestroy stop it.
 */
package com.valdetra.studentclient;

import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvifen.lib.ui.fragment.BaseDialogFragment;
import com.renvifen.lib.utils.BusProvider;
import com.renvifen.smart.banke.R;
import com.renvifen.version.control.VersionControlConfig;

import org.libsdl.app.ELCPlay;

public class FloatStatusWindow extends BaseDialogFragment {
	private LinearLayout micView = null;
	private TextView textView = null;
	private ImageView imageView = null;
	private TextView micView1 = null;
	private TextView micView2 = null;
	private TextView micView3 = null;
	private TextView micView4 = null;
	private TextView micView5 = null;
	private TextView micView6 = null;
	private TextView micView7 = null;
	private TextView micView8 = null;
	private TextView micView9 = null;
	private TextView micView10 = null;
	/**
	 * isWifi and delayMillis keep these defaults (wired, 20 ms ticks) until getContentLayoutId
	 * runs.
	 */
	private boolean isWifi=false;
	/**
	 * Index of the next wireless frame, from 0 to 2.
	 */
	private int nshow=0;
	private long delayMillis=20;
	private Handler mhandler=new Handler();
	
	public FloatStatusWindow(){
	}
	
	@Override
	public int getContentLayoutId() {
		// Besides choosing the layout, this sets the mode and slows ticks to 200 ms for wireless,
		// so the rest of the class depends on this having been called.
		if(VersionControlConfig.getVersion().isWireless()){
			isWifi=true;
			delayMillis=200;
		}
		return isWifi?R.layout.float_status_wifi:R.layout.float_status_tips2;
	}

	@Override
	public void initViews() {
		initLayout();
		showFloat();
		getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
	}

	@Override
	public void initListeners() {
	}

	@Override
	public void initData() {
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Sizes the dialog window to its content instead of the default dialog width.
		getDialog().getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	}
	
	private void initLayout() {
		// Paired with the unregister call in onDestroy.
		BusProvider.getInstance().register(this);
		final View statis = getView();
		// With no content view every view field stays null, and the null checks in updateColor and
		// the touch listener rely on this.
		if(statis!=null){
			 micView = (LinearLayout)statis.findViewById(R.id.layout_mic);
			 textView = (TextView)statis.findViewById(R.id.status);
			 micView1 =  (TextView)statis.findViewById(R.id.mic_1);
			 
			 micView2 = (TextView)statis.findViewById(R.id.mic_2);
			 micView3 = (TextView)statis.findViewById(R.id.mic_3);
			 micView4 = (TextView)statis.findViewById(R.id.mic_4);
			 micView5 = (TextView)statis.findViewById(R.id.mic_5);
			 micView6 = (TextView)statis.findViewById(R.id.mic_6);
			 micView7 = (TextView)statis.findViewById(R.id.mic_7);
			 micView8 = (TextView)statis.findViewById(R.id.mic_8);
			 micView9 = (TextView)statis.findViewById(R.id.mic_9);
			 micView10 = (TextView)statis.findViewById(R.id.mic_10);
			 imageView = (ImageView)statis.findViewById(R.id.flag);
			 
			 if(!isWifi){
				 // Only the wired layout has press-and-hold behaviour on the flag image.
				 imageView.setOnTouchListener(new View.OnTouchListener() {
					 @Override
				        public boolean onTouch(View v, MotionEvent event) {
			                switch (event.getAction()) {
			                    case MotionEvent.ACTION_DOWN:
									ELCPlay.voeSetMute(1, 1);
				                    if(micView!=null){micView.setVisibility(View.GONE);}
				                    if(textView!=null){textView.setVisibility(View.VISIBLE);}
					    			break;
			                    // CANCEL shares the release branch, so an interrupted gesture
			                    // still restores the bars and calls voeSetMute(1, 0).
			                    case MotionEvent.ACTION_CANCEL:
			                    case MotionEvent.ACTION_UP:
				                    if(micView!=null){micView.setVisibility(View.VISIBLE);}
				                    if(textView!=null){textView.setVisibility(View.GONE);}
			                        ELCPlay.voeSetMute(1, 0);    
				                	break;
			                    default:    
			                    	break;  
			                }
			                // Consuming ACTION_DOWN is what makes the later UP or CANCEL events
			                // arrive here.
			                return true;
				        }
				 });
			 }
		}
    }
	
	public void updateColor()
	{
		if(isWifi){
			// Frames go 0, 1, 2 and then wrap back to 0, one per tick.
			if(nshow==0){
				if (imageView != null)
					 imageView.setBackgroundResource(R.drawable.voice_wifi_1);	
			}else if(nshow==1){
				if (imageView != null)
					 imageView.setBackgroundResource(R.drawable.voice_wifi_2);	
			}else if(nshow==2){
				if (imageView != null)
					 imageView.setBackgroundResource(R.drawable.voice_wifi_3);	
			}	
			nshow++;
			if(nshow>2){
				nshow=0;
			}
		}else{
			// Scaled to a bar count; a value outside 0..10 matches no case in either switch below
			// and leaves the bars as they were.
			int miclevel = (int)(ELCPlay.voeGetMicLevel()*10);
			
			// Bars 1..miclevel are lit
			switch (miclevel) {
			case 10:
				if (micView10 != null)
					 micView10.setBackgroundResource(R.color.white);				
			case 9:
				if (micView9 != null)
					 micView9.setBackgroundResource(R.color.white);				
			case 8:
				if (micView8 != null)
					 micView8.setBackgroundResource(R.color.white);				
			case 7:
				if (micView7 != null)
					 micView7.setBackgroundResource(R.color.white);				
			case 6:
				if (micView6 != null)
					 micView6.setBackgroundResource(R.color.white);				
			case 5:
				if (micView5 != null)
					 micView5.setBackgroundResource(R.color.white);				
			case 4:
				if (micView4 != null)
					 micView4.setBackgroundResource(R.color.white);				
			case 3:
				if (micView3 != null)
					 micView3.setBackgroundResource(R.color.white);				
			case 2:
				if (micView2 != null)
					 micView2.setBackgroundResource(R.color.white);				
			case 1:
				if (micView1 != null)
					 micView1.setBackgroundResource(R.color.white);				
			}
			
			// Bars miclevel+1..10 are dark
			switch (miclevel+1) {
			case 1:
				if (micView1 != null)
					 micView1.setBackgroundResource(R.color.black);				
			case 2:
				if (micView2 != null)
					 micView2.setBackgroundResource(R.color.black);				
			case 3:
				if (micView3 != null)
					 micView3.setBackgroundResource(R.color.black);				
			case 4:
				if (micView4 != null)
					 micView4.setBackgroundResource(R.color.black);				
			case 5:
				if (micView5 != null)
					 micView5.setBackgroundResource(R.color.black);				
			case 6:
				if (micView6 != null)
					 micView6.setBackgroundResource(R.color.black);				
			case 7:
				if (micView7 != null)
					 micView7.setBackgroundResource(R.color.black);				
			case 8:
				if (micView8 != null)
					 micView8.setBackgroundResource(R.color.black);				
			case 9:
				if (micView9 != null)
					 micView9.setBackgroundResource(R.color.black);				
			case 10:
				if (micView10 != null)
					 micView10.setBackgroundResource(R.color.black);				
			}		
		}
	}
	
	public void showFloat()
	{
		if(mhandler!=null){
			// Restarting resets the wireless animation to its first frame, drawn immediately
			// rather than after the first delay.
			nshow=0;
			if(isWifi){
				updateColor();
			}
			// Removing first keeps repeated calls from running two self-reposting loops at once.
			mhandler.removeCallbacks(micRunnable);	
			mhandler.postDelayed(micRunnable, delayMillis);
		}	
	}
	
	public void hideFloat()
	{
		if(mhandler!=null)
			mhandler.removeCallbacks(micRunnable);	
		if(isWifi){
			nshow=0;
		}else{
			// Puts the wired view back into its released state, in case it is hidden while the
			// image is held.
			if(micView!=null){micView.setVisibility(View.VISIBLE);}
			if(textView!=null){textView.setVisibility(View.GONE);}
			ELCPlay.voeSetMute(1, 0);	
		}
	}
	
	Runnable micRunnable = new Runnable(){
		// Reposts itself until hideFloat or onDestroy removes it.
		@Override
		public void run() {
			updateColor();
			if(mhandler!=null)
				mhandler.postDelayed(this, delayMillis);
		}
	};
	 
	@Override
	public void onDestroy()
	{
		// Stopping the loop before teardown keeps updateColor from touching views after destroy.
		if(mhandler!=null)
			mhandler.removeCallbacks(micRunnable);
		super.onDestroy();
		BusProvider.getInstance().unregister(this);
	}

}
