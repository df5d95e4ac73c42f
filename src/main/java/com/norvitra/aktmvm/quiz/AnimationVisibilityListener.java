/*
 * Animation listener that shows an image view when its animation starts. When the animation ends,
 * it passes the stored action to the activity's fadeInBlackboard, or hides the view again if the
 * activity is paused.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.Animation;
import android.widget.ImageView;

class AnimationVisibilityListener implements Animation.AnimationListener {
    final QuizLessonActivity activity;
    private final Runnable action;
    private final ImageView view;

    AnimationVisibilityListener(QuizLessonActivity activity, ImageView view, Runnable action) {
        this.activity = activity;
        this.view = view;
        this.action = action;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // 0 is View.VISIBLE.
        this.view.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (!this.activity.paused) {
            this.activity.fadeInBlackboard(this.action);
        } else {
            // 8 is View.GONE; on this paused path the stored action is never handed on, so nothing
            // chained after it runs.
            this.view.setVisibility(8);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
