/*
 * Exit effect that shrinks a view to half size over the base duration while fading it out over 1.5
 * times that, so the view stays partly visible after the scaling has finished.
 */
package com.sz.panamera.yc.dialog;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FallOut extends BaseEffects {
    @Override
    protected void setupAnimation(View view) {
        getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(view, "scaleX", 1, .5f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "scaleY", 1, .5f).setDuration(mDuration),
                ObjectAnimator.ofFloat(view, "alpha", 1, 0).setDuration(mDuration*3/2)
        );
    }
}
