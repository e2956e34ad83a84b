/*
 * Exit effect: the view slides 300 px up and fades out over 1.5 × mDuration, then is hidden.
 * setupAnimation registers this object as a listener on the animator set and stores the view, so
 * that onAnimationEnd can set it GONE.
 */
package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTopToInvisable extends BaseEffects implements Animator.AnimatorListener {
    View view;

    @Override
    protected void setupAnimation(View view) {
        AnimatorSet set = getAnimatorSet();
        set.addListener(this);
        this.view = view;
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, -300).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration * 3 / 2)
        );
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also reports end after a cancel, so a cancelled slide still hides the view.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
