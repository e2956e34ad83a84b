/*
 * Variant of TougneConfig that loads and saves the same six settings under its own preference
 * keys, each ending in 1. This keeps practice settings apart from those the base class stores. The
 * defaults match the base-class field initializers, so a first run behaves the same under either
 * class. PracitseSettingDialog uses this class to load and save its spinner values.
 */
package com.valdetra.studentclient.tougne;

import android.content.Context;

import com.renvifen.RenvifenApplication;

public class PractiseConfig extends TougneConfig {
	@Override
	public void initConfig(Context context) {
		// A missing key falls back to 1000 ms, which the settings dialog shows as its first item.
		listenStepPerTime = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("TougneConfig_listenStepPerTime1",
						1000, Integer.class);
		replayCounts = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("TougneConfig_replayCounts1", 1,
						Integer.class);

		InputAnswerTimePower = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference(
						"TougneConfig_InputAnswerTimePower1", 1, Integer.class);
		showAnswer = RenvifenApplication.getRenvifenApp().readValueFromPerference(
				"TougneConfig_showAnswer1", true, Boolean.class);
		allowAnserWhenPlaying = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference(
						"TougneConfig_allowAnserWhenPlaying1", true,
						Boolean.class);
		// This key uses the Pracitse_ prefix rather than TougneConfig_; saveConfig writes the same
		// spelling, so the two must be changed together.
		playbackTimes = RenvifenApplication.getRenvifenApp()
				.readValueFromPerference("Pracitse_playbackTimes1", 1,
						Integer.class);
	}

	@Override
	public void saveConfig(Context context) {
		// Each key here must match the one read in initConfig exactly; otherwise saved values are
		// never read back and the defaults return.
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_listenStepPerTime1", listenStepPerTime);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_replayCounts1", replayCounts);

		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_InputAnswerTimePower1", InputAnswerTimePower);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_showAnswer1", showAnswer);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"TougneConfig_allowAnserWhenPlaying1", allowAnserWhenPlaying);
		RenvifenApplication.getRenvifenApp().writeValueToPerference(
				"Pracitse_playbackTimes1", playbackTimes);
	}
}
