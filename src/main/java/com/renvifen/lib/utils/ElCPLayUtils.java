/*
 * Applies stored settings to the ELCPlay engine and forwards its packet-size calls. Setup selects
 * the voice engine, reapplies the voice and camera settings, calls ELCPlay.Setup, then sets
 * network version and condition by whether the build is wireless.
 */
package com.renvifen.lib.utils;

import android.content.Context;

import com.renvifen.RenvifenApplication;
import com.renvifen.version.control.VersionControlConfig;

import org.libsdl.app.ELCPlay;

public class ElCPLayUtils {
	/**
	 * 读取音频配置文件
	 * */
	public static void LoadVoiceConfig() {
		int oldeffect = ELCPlay.voeGetVoiceEffect();
		int oldquality = ELCPlay.voeGetVoiceQuality();
		// Each stored value defaults to the engine's current value, so a missing key writes the
		// existing setting back unchanged.
		Integer effect = RenvifenApplication.getRenvifenApp().readValueFromPerference("voice_opt", new Integer(oldeffect), Integer.class);
		Integer quality = RenvifenApplication.getRenvifenApp().readValueFromPerference("voice_quality", new Integer(oldquality), Integer.class);
		ELCPlay.voeSetVoiceEffect(effect);
		ELCPlay.voeSetVoiceQuality(quality);

	}
	
	/**
	 * 读取视频配置文件
	 * */
	public static void LoadCamConfig() {
		int oldcamquality = ELCPlay.vieGetCamQuality();
		Integer camq = RenvifenApplication.getRenvifenApp().readValueFromPerference("cam_quality", new Integer(oldcamquality), Integer.class);
		ELCPlay.vieSetCamQuality(camq);
	}
	
	/**
	 * 初始化elc对象
	 * @param context
	 * @param logfile
	 *  */
	public static void Setup(Context context, String logfile) {
		String voiceEngine = RenvifenApplication.getRenvifenApp().readValueFromPerference("voice_engine", "0", String.class);
		// Integer.valueOf throws NumberFormatException if the stored string is not a number.
		ELCPlay.elcsetupInitSetVoiceEngine(Integer.valueOf(voiceEngine));
		LoadVoiceConfig();
		LoadCamConfig();
		ELCPlay.Setup(context, logfile);
		// Only the condition differs, 1 for wireless builds and 0 otherwise; the version is 1 in
		// both.
		if (VersionControlConfig.getVersion().isWireless()) {
			ELCPlay.setNetworkVersion(1);
			ELCPlay.setNetworkCondition(1);
		} else {
			ELCPlay.setNetworkVersion(1);
			ELCPlay.setNetworkCondition(0);
		}
	}
	
	/**
	 * 获取音视频数据最大单包尺寸
	 *  */
	public static int networkGetMtu() {
		int mMtu = ELCPlay.networkGetMtu();
		return mMtu;
	}
	
	/**
	 * 设置音视频数据最大单包尺寸
	 * */
	public static void networkSetMtu(int mMtu) {
		ELCPlay.networkSetMtu(mMtu);
	}
	

}
