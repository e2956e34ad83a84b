package com.valdetra.studentclient.groupdiscuss;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.valdetra.studentclient.vote.ColorWidget;

/**
 * Picks the paint colour of the photo window: the colour grid of ColorWidget with the current
 * colour selected; a tap reports the colour with the caller's type and closes the dialog.
 */
public class ColorPickerDialog extends Dialog implements ColorWidget.ColorSelectListener {

	public interface OnColorChangedListener {
		void colorChanged(int color, int type);
	}

	private final OnColorChangedListener listener;
	private final int initialColor;
	private final int type;

	public ColorPickerDialog(Context context, OnColorChangedListener listener,
			int initialColor, int type) {
		super(context);
		this.listener = listener;
		this.initialColor = initialColor;
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ColorWidget colorWidget = new ColorWidget(getContext(), initialColor);
		colorWidget.setColorSelectListener(this);
		setContentView(colorWidget);
	}

	@Override
	public void onColorSelected(int color) {
		if (listener != null) {
			listener.colorChanged(color, type);
		}
		dismiss();
	}
}
