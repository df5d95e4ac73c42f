/*
 * Makes its view visible as the animation starts, and hands control to the result activity's
 * restState when the animation ends.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;
import android.view.animation.Animation;

class ResultViewAnimationListener implements Animation.AnimationListener {
    final QuizResultActivity activity;
    private final View view;

    ResultViewAnimationListener(QuizResultActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.activity.restState();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.view.setVisibility(0);
    }
}
