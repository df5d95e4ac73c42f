/*
 * Animation listener that, when its animation ends, hides the activity's startBlock and posts a
 * CheckUpdateRunnable built from this listener through handler10; it ignores start and repeat
 * events.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.Animation;

class HideViewAnimationListener implements Animation.AnimationListener {
    final QuizLessonActivity activity;

    HideViewAnimationListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // 8 is View.GONE.
        this.activity.startBlock.setVisibility(8);
        this.activity.handler10.post(new CheckUpdateRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
