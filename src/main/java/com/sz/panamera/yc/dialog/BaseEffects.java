package com.sz.panamera.yc.dialog;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Base of the dialog entry/exit effects (Fall, FallOut). A subclass fills the AnimatorSet in
 * setupAnimation; start runs it. An AnimatorSet keeps what was added, so use one instance per run.
 */
public abstract class BaseEffects {

    protected long mDuration = 300;
    private AnimatorSet mAnimatorSet = new AnimatorSet();

    protected abstract void setupAnimation(View view);

    public void start(View view) {
        reset(view);
        setupAnimation(view);
        mAnimatorSet.start();
    }

    /** Scales and fades around the view's centre. */
    public void reset(View view) {
        ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
        ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
    }

    public AnimatorSet getAnimatorSet() {
        return mAnimatorSet;
    }
}
