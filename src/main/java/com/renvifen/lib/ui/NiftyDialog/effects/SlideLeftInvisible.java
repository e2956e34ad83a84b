/*
 * Exit effect: the view slides 300 px left and fades out, then is hidden. setupAnimation registers
 * this object as a listener on the animator set and keeps the view in v, so that onAnimationEnd
 * can set it GONE.
 */
package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideLeftInvisible extends BaseEffects implements Animator.AnimatorListener {
    View v;

    @Override
    protected void setupAnimation(View view) {
        AnimatorSet set =getAnimatorSet();
        set.addListener(this);
        v=view;
        set.playTogether(
                ObjectAnimator.ofFloat(view, "translationX", 0,-300).setDuration(mDuration),
                ObjectAnimator.ofFloat(view ,"alpha",1,0).setDuration(mDuration*3/2)
        );
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Animator also reports end after a cancel, so a cancelled slide still hides the view.
        v.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
