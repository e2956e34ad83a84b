/*
 * Lazily created singleton that passes audio setup and start/stop requests on to the audio service
 * returned by MyAudioService.getAudioService(). Each method looks the service up again on every
 * call and does nothing when it is null. Calls made before the service exists are therefore
 * dropped without any error.
 */
package com.renvifen.studentclient.englishchek;

import com.renvifen.lib.audio.AudioRemoteController;
import com.renvifen.lib.net.MyAudioService;

public class EnglishCheckAudioDeviceWrap {
	
	
	private static EnglishCheckAudioDeviceWrap audioDeviceWrap;

	/**
	 * Synchronized so that two threads reaching this at the same moment on first use cannot each
	 * build an instance.
	 */
	public static synchronized EnglishCheckAudioDeviceWrap getSingleton(){
		if(audioDeviceWrap == null){
			audioDeviceWrap = new EnglishCheckAudioDeviceWrap();
		}
		return audioDeviceWrap;
	}
	
	private EnglishCheckAudioDeviceWrap(){
		
	}
	
	
	/**
	 * 初始化音频设备
	 * */
	public void initAudioDevice(String ip,int port){
		
		
		MyAudioService audioRemoteController = (MyAudioService)MyAudioService.getAudioService();
		if(audioRemoteController != null){
			audioRemoteController.initAudioDevice(ip,port);
		}
		
		
	}
	
	/**
	 * 开启接收停止接收
	 * */
	public void startOrStopVoiceReceive(boolean isStartOrStop){
		
		AudioRemoteController audioRemoteController = MyAudioService.getAudioService();
		if(audioRemoteController != null){

			// true starts playing the received remote voice and false stops it; the send method
			// below uses the same true/false convention.
			if(isStartOrStop){
				
				audioRemoteController.startPlayRemoteVoice();
				
			}else{
			
				audioRemoteController.stopPlayRemoveVoice();
				
			}
			
		}
		
	}
	
	
	/**
	 * 开启发送语音，或者停止发送
	 * */
	public void startOrStopListenSend(boolean isStartOrStop){

		AudioRemoteController audioRemoteController = MyAudioService.getAudioService();
		
		if(audioRemoteController != null){
			
			if(isStartOrStop){
				
				audioRemoteController.startAudioSend();
				
			}else{
			
				audioRemoteController.stopAudioSend();
				
			}
			
		}
		
		
	}
}
