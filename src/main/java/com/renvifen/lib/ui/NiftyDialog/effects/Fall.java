/*
 * Entrance effect: the view shrinks from twice its size through 1.5 to normal over mDuration and
 * fades in over 1.5 × mDuration (700 gives 1050).
 */
package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view,"scaleX",2,1.5f,1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"scaleY",2,1.5f,1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view,"alpha",0,1).setDuration(mDuration*3/2)
        );
    }
}
