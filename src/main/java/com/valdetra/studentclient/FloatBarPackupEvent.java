package com.valdetra.studentclient;

/**
 * Holds a packup flag fixed at construction; there is no setter.
 */
public class FloatBarPackupEvent {
	private boolean mPackup = false;

	public FloatBarPackupEvent(boolean bpackup) {
		this.mPackup = bpackup;
	}

	public boolean isPackup() {
		return mPackup;
	}
}
