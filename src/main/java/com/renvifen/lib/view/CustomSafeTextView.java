package com.renvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SafeTextView used by the video pages' layouts.
 */
public class CustomSafeTextView extends SafeTextView {

	public CustomSafeTextView(Context context) {
		super(context);
	}

	public CustomSafeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSafeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
