/*
 * Creates a new progress overlay, stores it in the top screen's shared progressListener field for
 * the update and dismiss runnables, and shows it.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.base.ProgressOverlay;

class ProgressStartRunnable
implements Runnable {
    final QuizTopActivity activity;

    ProgressStartRunnable(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void run() {
        this.activity.progressListener = new ProgressOverlay(this.activity);
        this.activity.progressListener.show();
    }
}
