package com.renvifen.lib.ui.Emojicon;

import android.content.Context;
import android.util.AttributeSet;

import com.renvifen.lib.view.CustomEdittext;

/**
 * Chat input that takes emojis (as their text) besides letters; the length limit is
 * CustomEdittext's.
 */
public class EmojiconEditText extends CustomEdittext {

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
