/*
 * Entrance effect that scales a view from 80% up to 160% and back to full size while fading it in
 * over one and a half times the base duration, for example 700 ms of scaling and 1050 ms of
 * fading.
 */
package com.sz.panamera.yc.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Fall extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", .8f, 1.6f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", .8f, 1.6f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(mDuration*3/2)
        );
    }
}
