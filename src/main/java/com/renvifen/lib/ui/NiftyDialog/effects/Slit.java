/*
 * Entrance effect: the view turns in from edge-on (90° about Y) and stays near 88° for the first
 * part of the turn. It scales up from 0 over mDuration and fades in step by step over 1.5 ×
 * mDuration.
 */
package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Slit extends BaseEffects {

    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view,"rotationY",90,88,88,45,0).setDuration(mDuration),
                ObjectAnimator.ofFloat(view ,"alpha",0f,0.4f,0.8f,1f).setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(view ,"scaleX",0f,0.5f,0.9f,0.9f,1f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view ,"scaleY",0f,0.5f,0.9f,0.9f,1f).setDuration(mDuration)
        );
    }
}
