/*
 * Dialog preference that sets microphone gain through ELCPlay with a seek bar from 0 to 60 dB.
 * Binding the dialog loads the current gain into the bar. Every progress change, including that
 * initial load when it moves the bar from zero, writes the gain straight to ELCPlay and updates
 * the label. The change takes effect at once, without waiting for the dialog to be confirmed.
 */
package com.valdetra.studentclient;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvifen.smart.banke.R;

import org.libsdl.app.ELCPlay;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private SeekBar bar;
	private TextView textView;
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		bar = (SeekBar) view.findViewById(R.id.seekbar);
		 textView = (TextView) view.findViewById(R.id.value);
		bar.setOnSeekBarChangeListener(this);
		// The maximum is set before setProgress, so a stored gain is clamped to the range 0–60.
		bar.setMax(60);
		bar.setProgress(ELCPlay.voeGetMicGainDb());
	
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// For example, progress 25 shows "25db / 60db" and sets a gain of 25.
		textView.setText(progress + "db / 60db");
		ELCPlay.voeSetMicGainDb(progress);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {}

	
}
