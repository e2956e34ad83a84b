package com.renvifen.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The TextView that the layouts and screens name for labels; it adds nothing that the screens call.
 */
public class SafeTextView extends TextView {

	public SafeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
