package com.renvifen.lib.ui.Emojicon.beans;

/**
 * One emoji, held as the text that stands for it.
 */
public class Emojicon {
	private final String emoji;

	public Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}
}
