package com.renvifen.studentclient.note;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * One page of the note viewer: the note picture, fitted to the page.
 */
public class TouchImageView extends ImageView {

	public TouchImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_CENTER);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
	}
}
