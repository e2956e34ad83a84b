package com.renvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * SafeTextView used by the video pages' layouts.
 */
public class CustomSafeTextView extends SafeTextView {

	public CustomSafeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
