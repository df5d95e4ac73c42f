/*
 * Runnable that cancels the AlphaAnimation it was built with; it stores the activity reference,
 * but run never uses it.
 */
package com.norvitra.aktmvm.quiz;

import android.view.animation.AlphaAnimation;

class AnimationCancelTask implements Runnable {
    final QuizLessonActivity activity;
    private final AlphaAnimation animation;

    AnimationCancelTask(QuizLessonActivity activity, AlphaAnimation animation) {
        this.activity = activity;
        this.animation = animation;
    }

    @Override
    public void run() {
        this.animation.cancel();
    }
}
