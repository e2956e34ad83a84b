/*
 * Dialog fragment that edits three practice settings through spinners. Each time it resumes, it
 * loads a fresh PractiseConfig and sets the spinner positions from it. Each time it pauses, it
 * writes the selected positions back into that same config and saves it. It then broadcasts a
 * local config_change intent so that other components can reload. Settings without a spinner are
 * saved back unchanged, with the values that were loaded.
 */
package com.valdetra.studentclient.tougne;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Spinner;

import com.renvifen.smart.banke.R;

public class PracitseSettingDialog extends DialogFragment {

	public PracitseSettingDialog() {
		super();
	}

	Spinner spinnertime;
	Spinner playtimes;
	Spinner playBackTimes;
	private View view;  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title feature must be requested before the view is inflated and attached.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); 
		view = inflater.inflate(R.layout.practise_task_setting, null);
		spinnertime = (Spinner) view.findViewById(R.id.spinner_time_perStep);
		playtimes = (Spinner) view.findViewById(R.id.spinner_play_counts);
		playBackTimes = (Spinner) view.findViewById(R.id.spinner_time_power);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Lets the dialog be dismissed with back or an outside touch, which still goes through
		// onPause and so saves the settings.
		this.setCancelable(true);
	}

	private PractiseConfig config;

	@Override
	public void onResume() {
		super.onResume();

		config = new PractiseConfig();
		config.initConfig(getActivity());

		// Item p stands for (p + 1) × 1000 ms. Example: 3000 gives (2999) / 1000 = 2, the third
		// item, and saving position 2 gives back 3000.
		spinnertime.setSelection((config.listenStepPerTime - 1) / 1000);
		// Both counts are stored starting at 1 while spinner positions start at 0, so a stored 1
		// selects the first item.
		playtimes.setSelection(config.replayCounts - 1);
		playBackTimes.setSelection(config.playbackTimes - 1);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Relies on onResume having set config, which the fragment lifecycle always runs first.
		config.listenStepPerTime = (spinnertime.getSelectedItemPosition() + 1) * 1000;
		config.replayCounts = playtimes.getSelectedItemPosition() + 1;
		config.playbackTimes = playBackTimes.getSelectedItemPosition() + 1;
		config.saveConfig(getActivity());

		// The broadcast is sent only after saveConfig, so a receiver that reloads reads the new
		// values.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(
				new Intent("config_change"));
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
