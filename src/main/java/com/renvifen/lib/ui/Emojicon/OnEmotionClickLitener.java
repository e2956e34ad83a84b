package com.renvifen.lib.ui.Emojicon;

import android.view.View;

import com.renvifen.lib.ui.Emojicon.beans.Emojicon;

/**
 * The input that the emoji panel writes into: an emoji chosen, or backspace pressed.
 */
public interface OnEmotionClickLitener {
	void emotionInput(Emojicon emojicon);

	void emotionBackspace(View v);
}
