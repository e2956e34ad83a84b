package com.renvifen.lib.ui.Emojicon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows chat text with the emojis in it.
 */
public class EmojiconTextView extends TextView {

	public EmojiconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
