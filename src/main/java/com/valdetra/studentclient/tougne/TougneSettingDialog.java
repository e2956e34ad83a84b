/*
 * Dialog for editing the practice settings. Each onResume loads a fresh TougneConfig and maps its
 * fields onto spinner positions and toggles; onPause maps the controls back, saves the config and
 * broadcasts "config_change" locally so other screens can reload it.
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
import android.widget.ToggleButton;

import com.renvifen.smart.banke.R;

public class TougneSettingDialog extends DialogFragment {

	private View view;

	Spinner spinnertime;
	Spinner counts;
	Spinner power;
	private ToggleButton allowInputWhenListen;
	private ToggleButton showInput;


	private TougneConfig  config;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		view = inflater.inflate(R.layout.tougne_task_setting, null);
		spinnertime = (Spinner) view.findViewById(R.id.spinner_time_perStep);

		
		counts =  (Spinner) view.findViewById(R.id.spinner_play_counts);
		power =  (Spinner) view.findViewById(R.id.spinner_time_power);
		showInput = (ToggleButton) view.findViewById(R.id.toggle_show_answer);
		allowInputWhenListen = (ToggleButton) view.findViewById(R.id.toggle_allow_input);
		
		return view;
	}

	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setCancelable(true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		config = new TougneConfig();
		config.initConfig(getActivity());
		// Spinner positions count whole seconds starting at 1: a step of 3000 ms gives (2999)/1000
		// = 2, the third item.
		spinnertime.setSelection((config.listenStepPerTime-1)/1000);
		power.setSelection(config.InputAnswerTimePower-1);
		counts.setSelection(config.replayCounts-1);
		allowInputWhenListen.setChecked(config.allowAnserWhenPlaying);		
		showInput.setChecked(config.showAnswer);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		
		config.allowAnserWhenPlaying = allowInputWhenListen.isChecked();
		config.showAnswer = showInput.isChecked();
		
		// Stored values are one more than the spinner position, so position 0 means 1.
		config.InputAnswerTimePower = power.getSelectedItemPosition() + 1;

		// Inverse of the mapping in onResume: position 2 becomes 3000 ms.
		config.listenStepPerTime = (spinnertime.getSelectedItemPosition() + 1)*1000;

		config.replayCounts = counts.getSelectedItemPosition() + 1;
		
		config.saveConfig(getActivity());
		
		// Sent only after saveConfig, so receivers that reload the config see the new values.
		LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("config_change"));
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

}
