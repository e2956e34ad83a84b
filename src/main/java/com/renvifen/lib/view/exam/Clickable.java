package com.renvifen.lib.view.exam;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * Span over a marked part of a question's text (a blank, a part to correct or to translate): drawn
 * as a link, and a tap on it goes to the given listener.
 */
public class Clickable extends ClickableSpan {
	private final View.OnClickListener mListener;

	public Clickable(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (mListener != null) {
			mListener.onClick(widget);
		}
	}
}
