/*
 * Wraps one AlphaAnimation so that running this Runnable cancels that animation; the stored
 * activity reference is kept, but run touches only the animation.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.AlphaAnimation;

class CancelAnimationRunnable implements Runnable {
    final QuizLessonActivity activity;
    private final AlphaAnimation animation;

    CancelAnimationRunnable(QuizLessonActivity activity, AlphaAnimation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.animation.cancel();
    }
}
