/*
 * Shows the image view as its animation starts and, when the animation ends, schedules
 * showButtonState on the result activity 2.5 seconds later through handler11.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.Animation;
import android.widget.ImageView;

class ResultImageAnimationListener implements Animation.AnimationListener {
    final QuizResultActivity activity;
    private final ImageView imageView;

    ResultImageAnimationListener(QuizResultActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(Animation a) {
        this.activity.handler11.postDelayed(new DelayedNextRunnable(this), 2500);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE, so the image stays hidden until its animation actually starts.
        this.imageView.setVisibility(0);
    }
}
