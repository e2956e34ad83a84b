/*
 * Exit effect: the view slides up by ActivityBase.sceenHeight over mDuration, with no fade and no
 * visibility change; if that value is 0 it does not move.
 */
package com.renvifen.lib.ui.NiftyDialog.effects;

import android.view.View;

import com.renvifen.lib.activity.ActivityBase;
import com.nineoldandroids.animation.ObjectAnimator;

public class SlideTopOut extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "translationY", 0, -ActivityBase.sceenHeight).setDuration(mDuration)
        );
    }
}
