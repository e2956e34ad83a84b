/*
 * Probes audio hardware through AudioManager. The headset check only reads a flag. The mic and
 * speaker checks switch the audio mode to MODE_IN_COMMUNICATION and change mute or speakerphone
 * state before reading it back, so calling them changes the device's audio routing and leaves it
 * changed.
 */
package com.renvifen.studentclient.common.util;

import android.content.Context;
import android.media.AudioManager;

public class DeviceUtils {
	public static boolean isWiredHeadsetOn(Context mContext) {
		boolean isWiredHeadsetOn = false;
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioManager) {
			isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
		}
		return isWiredHeadsetOn;
	}

	public static boolean isCheckMic(Context mContext) {
		boolean isWiredHeadsetOn = false;
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioManager) {

			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setMicrophoneMute(false);

			// The result is true when the unmute took effect, meaning the mute flag reads back
			// false.
			if (audioManager.isMicrophoneMute()) {
				isWiredHeadsetOn = false;
			}else {
				isWiredHeadsetOn = true;
			}
		}
		return isWiredHeadsetOn;
	}

	public static boolean isCheckSpeaker(Context mContext) {
		boolean isWiredHeadsetOn = false;
		AudioManager audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		if (null != audioManager) {
			audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
			audioManager.setSpeakerphoneOn(true);
			// The result is the speakerphone flag as read right after turning it on, and the
			// speakerphone stays on afterwards.
			isWiredHeadsetOn=audioManager.isSpeakerphoneOn();
		}
		return isWiredHeadsetOn;
	}
}
