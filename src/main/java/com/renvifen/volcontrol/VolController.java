/*
 * Exposes one shared volume controller for the mic level and the music stream. init stores the
 * Context and creates the ELCPlay-backed mic implementation, so it must run before any other call
 * or mmic and mcontext stay null. Mic calls are delegated to that implementation, which keeps a
 * 0–255 integer level, mirrors it to ELCPlay as a 0–1 float, saves it to preferences and posts
 * MicVolChangeEvent. Speaker changes go straight to AudioManager and post SpeakVolChangeEvent.
 */
package com.renvifen.volcontrol;

import android.content.Context;
import android.media.AudioManager;

import com.renvifen.RenvifenApplication;
import com.renvifen.lib.utils.BusProvider;

import org.libsdl.app.ELCPlay;

//this use for control speak volume or speaker out volume
//single interface class
public class VolController {

	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static VolController ginstance=new VolController();
	private Context mcontext;
	
	static public VolController getInstance()
	{
		return ginstance;
	}
	
	//mic volume control interface
	interface micVolInterface
	{
		void init();
		int getMaxValue();
		int getValue();
		void setValue(int nval);
		void stepValue(boolean binc);
	};
	micVolInterface mmic=null;
	
	
	private VolController()
	{
		
	}
	
	public void init(Context context)
	{
		mcontext=context;
		// Guard keeps repeated init calls from recreating the mic and rereading its stored level,
		// though the context is still replaced.
		if(mmic==null)
		{
			mmic=new MicVolElc();
			mmic.init();
		}
	}
	
	public int getMicMaxValue()
	{
		return mmic.getMaxValue();
	}
	
	public int getMicValue()
	{
		return mmic.getValue();
	}
	
	public void setMicValue(int nval)
	{
		mmic.setValue(nval);
	}
	
	public void setMicValueFloat(float fval)
	{
		// Scales a fraction by the maximum and truncates, e.g. 0.5 gives 127 of 255.
		int nval=(int) (fval * mmic.getMaxValue());
		mmic.setValue(nval);
	}
	
	public void stepMicValue(boolean binc)
	{
		mmic.stepValue(binc);
	}
	
	public void setSpeakValueFloat(float fval)
	{
		AudioManager audioManager = (AudioManager) mcontext.getSystemService(Context.AUDIO_SERVICE);
	    int maxValue = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	    // Truncates as well, so with a maximum of 15 a fraction of 0.5 gives 7; flag 0 changes the
	    // volume without showing any UI.
	    int curval = (int) (maxValue * fval);    
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,curval,0);
        BusProvider.getInstance().post(new SpeakVolChangeEvent());
	}
	
	//mic volume backed by ELCPlay, persisted in preferences
	class MicVolElc implements micVolInterface
	{
		public static final int MAX_VOLVALUE=0xff;
		private static final int STEPVALUE=15;
		public static final String MICVOLKEY="renvifenMicVol";
		
		private int mCurValue=0;
		
		@Override
		public void init() {
			
			int curVol=tointvalue(ELCPlay.voeGetCustomMicVol());
			curVol=RenvifenApplication.getRenvifenApp().readValueFromPerference(MICVOLKEY, new Integer(curVol), Integer.class);
			ELCPlay.voeSetCustomMicVol(tofloatvalue(curVol));
			mCurValue=curVol;
		}

		
		private int tointvalue(float f)
		{
			return (int) (f*MAX_VOLVALUE);
		}
		
		private float tofloatvalue(int n)
		{
			return (n/((float)MAX_VOLVALUE) );
		}
		
		
		@Override
		public int getMaxValue() {
			return MAX_VOLVALUE;
		}

		@Override
		public int getValue() {
			return mCurValue;
		}

		@Override
		public void setValue(int nval) {
			// Out-of-range or unchanged values are dropped silently, so nothing is saved and no
			// event fires.
			if(nval>=0 && nval<=MAX_VOLVALUE && nval!=mCurValue )
			{
				mCurValue=nval;
				ELCPlay.voeSetCustomMicVol(tofloatvalue(nval));
				RenvifenApplication.getRenvifenApp().writeValueToPerference(MICVOLKEY, new Integer(nval));
				BusProvider.getInstance().post(new MicVolChangeEvent());
			}
		}

		@Override
		public void stepValue(boolean binc) {
			
			int newval=mCurValue;
			if(binc)
			{
				newval+=STEPVALUE;
			}
			else
			{
				newval-=STEPVALUE;
			}
			// Clamping makes a step up from 250 land on 255 instead of being rejected by setValue.
			if(newval<0)
			{
				newval=0;
			}
			if(newval>MAX_VOLVALUE)
			{
				newval=MAX_VOLVALUE;
			}
			setValue(newval);
			
		}
		
	};

	
}
