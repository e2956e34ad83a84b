/*
 * Holds six dictation settings as public fields. initConfig loads them from application
 * preferences, and saveConfig writes them back under matching keys. In between, callers read and
 * change the fields directly. getInputAnswerTimePower scales a sentence length by the stored
 * multiplier. PractiseConfig overrides both load and save to use a separate key set.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;

import com.renvifen.RenvifenApplication;

/**
 * Dictation settings kept in RenvifenApplication preferences. The field initializers equal the
 * defaults used when a key is missing.
 */
public class TougneConfig {
	 
	// 听写结束后每一步提示的时间
	public int listenStepPerTime = 1000;

	// 听写句子重复听写次数
	public int replayCounts = 1;

	// 听写每句句子应该答题时间的倍数
	public int InputAnswerTimePower = 1 ;

	// 导入srt后，是否显示答案
	public boolean showAnswer = true;
	
	// 是否允许播放的时候答题
	public boolean allowAnserWhenPlaying = true ;
	
	// 回播次数
	public int playbackTimes = 1;
	
	// 返回应该听写的需要的时间
	public int getInputAnswerTimePower(int currentSentenceDuration) {
		// Example: a 4000 ms sentence with a multiplier of 2 gives 8000 ms to answer.
		return InputAnswerTimePower * currentSentenceDuration;
	}

	/**
	 * Each key falls back to its field's initializer value, so a fresh install loads the same
	 * values a new object already holds.
	 */
	public void initConfig(Context context) {
		listenStepPerTime = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("TougneConfig_listenStepPerTime",
						1000, Integer.class);
		replayCounts = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("TougneConfig_replayCounts", 1,
						Integer.class);

		InputAnswerTimePower = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference(
						"TougneConfig_InputAnswerTimePower", 1, Integer.class);
		showAnswer = RenvifenApplication.getRenvifenApp().readValueFromPerference(
				"TougneConfig_showAnswer", true, Boolean.class);
		allowAnserWhenPlaying = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference(
						"TougneConfig_allowAnserWhenPlaying", true,
						Boolean.class);
		// This key keeps the Pracitse_ prefix while the others use TougneConfig_; renaming it
		// would leave the stored value behind.
		playbackTimes = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("Pracitse_playbackTimes", 1,
						Integer.class);
	}

	/**
	 * Writes every field under the key initConfig reads, so a save followed by a load returns the
	 * same values.
	 */
	public void saveConfig(Context context) {
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_listenStepPerTime", listenStepPerTime);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_replayCounts", replayCounts);

		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_InputAnswerTimePower", InputAnswerTimePower);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_showAnswer", showAnswer);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_allowAnserWhenPlaying", allowAnserWhenPlaying);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"Pracitse_playbackTimes", playbackTimes);
	}
}
