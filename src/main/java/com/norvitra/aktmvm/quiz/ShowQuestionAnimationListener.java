/*
 * Animation listener that makes startBlock visible when its animation starts. One second after the
 * animation ends, it posts a ShowQuestionRunnable through handler10, which fades the start block
 * out unless the activity is paused.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.Animation;

class ShowQuestionAnimationListener implements Animation.AnimationListener {
    final QuizLessonActivity activity;

    ShowQuestionAnimationListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.startBlock.setVisibility(0);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The delay is in milliseconds.
        this.activity.handler10.postDelayed(new ShowQuestionRunnable(this), 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
