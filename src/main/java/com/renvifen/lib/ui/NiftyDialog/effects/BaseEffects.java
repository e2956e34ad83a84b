package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;

/**
 * An animation played on a dialog's view. Subclasses fill the set in setupAnimation; each child
 * animator takes mDuration (or a multiple of it). Use one instance per run, since subclasses may
 * add listeners to the set.
 */
public abstract class BaseEffects {

	private static final long DEFAULT_DURATION = 700;

	protected long mDuration = DEFAULT_DURATION;

	private final AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	/**
	 * Builds the animation for view and starts it.
	 */
	public void start(View view) {
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
