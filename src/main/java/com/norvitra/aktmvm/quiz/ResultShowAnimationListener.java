/*
 * Makes its view visible when the animation starts, and moves the result activity on through
 * showPassState when it ends; repeats are ignored.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;
import android.view.animation.Animation;

class ResultShowAnimationListener implements Animation.AnimationListener {
    final QuizResultActivity activity;
    private final View view;

    ResultShowAnimationListener(QuizResultActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.activity.showPassState();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE.
        this.view.setVisibility(0);
    }
}
