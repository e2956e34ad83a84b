/*
 * Runs as a started service that exposes audio control through a static AudioRemoteController
 * reference rather than through binding. onCreate publishes the instance, and onDestroy clears it
 * before stopping capture and playback. initAudioDevice must be called with a multicast address
 * and port first, because every start and stop method does nothing while the native wrapper is
 * null. The wrapper is given a Handler on the main looper.
 */
package com.renvifen.lib.net;

import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.renvifen.lib.audio.AudioMicDbChange;
import com.renvifen.lib.audio.AudioOutputLevelChange;
import com.renvifen.lib.audio.AudioRemoteController;
import com.renvifen.lib.audio.NativeMeetingTalkWrap;

public class MyAudioService extends BaseService implements AudioRemoteController
{

	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; clients reach the running instance through getAudioService
		// instead.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		remoteAudioController = this;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static reference is cleared first, so lookups made during shutdown already get null.
		remoteAudioController = null;
		stopAudioSend();
		stopPlayRemoveVoice();
		if(meetingTalk != null)
		{
			meetingTalk = null;
		}
	}
	private Handler handler = new Handler(Looper.getMainLooper());
	private NativeMeetingTalkWrap meetingTalk = null;
	private static AudioRemoteController remoteAudioController = null;
	private AudioOutputLevelChange outputlisteners= null;
	private AudioMicDbChange micdblisteners=null;

	/**
	 * The first call creates the wrapper; later calls point the existing wrapper at the new
	 * address and port instead of replacing it.
	 */
	public void initAudioDevice(String mcast_ip, int port)
	{
		if(meetingTalk != null)
		{
			meetingTalk.setMcastIp(mcast_ip);
			meetingTalk.setPort(port);
		}
		else
		{
			meetingTalk = new NativeMeetingTalkWrap(handler, mcast_ip, port);
		}
	}
	public static AudioRemoteController getAudioService()
	{
		// Returns null before onCreate has run and after onDestroy.
		return remoteAudioController;
	}
	
	private void notifyOutputChange()
	{
		if(meetingTalk != null){
			float val=meetingTalk.voeGetOutputLevel();
			if(outputlisteners != null)
			outputlisteners.onOutputLevelChange(val);
		}
	}
	protected void notifyMicChange()
	{
		if(meetingTalk != null){
			float val=meetingTalk.voeGetMicLevel();
			if(micdblisteners != null)
				micdblisteners.onMicLevelChange(val);
		}
	}

	@Override
	public boolean startAudioSend()
	{
		if(meetingTalk != null)
			meetingTalk.voeStartSpeek();
		// Returns false whether or not sending started, so the result cannot be used to tell
		// whether it succeeded.
		return false;
	}
	
	@Override
	public boolean startAudioSend2(int voiceMode)
	{

		if(meetingTalk != null)
			meetingTalk.voeStartSpeek2(voiceMode);
		return false;
	}

	@Override
	public void stopAudioSend()
	{
		if(meetingTalk != null)
			meetingTalk.voeStopSpeek();
	}
	@Override
	public boolean startPlayRemoteVoice() 
	{
		if(meetingTalk != null)
			meetingTalk.voeStartListen();
		return false;
	}

	@Override
	public void stopPlayRemoveVoice()
	{
		if(meetingTalk != null)
			meetingTalk.voeStopListen();
	}

	@Override
	public void addOutputLevelListener(AudioOutputLevelChange l) {
		// Each listener type has a single slot: a second call replaces the first listener, and
		// passing null clears it.
		outputlisteners=l;
	}

	@Override
	public void addMicDbListener(AudioMicDbChange l) {
		micdblisteners=l;
	}

}
