/*
 * Keeps the frame screen's busy flag true while an animation runs and false once it ends, so click
 * handlers that read busy ignore taps made mid-animation.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.Animation;

class FrameAnimationListener
implements Animation.AnimationListener {
    final QuizFrameActivity frame;

    FrameAnimationListener(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.frame.busy = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.frame.busy = true;
    }
}
