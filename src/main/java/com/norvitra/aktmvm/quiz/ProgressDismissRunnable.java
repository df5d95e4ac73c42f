/*
 * Dismisses the top screen's progress overlay if one is shown and clears the shared field, so
 * later updates see null and do nothing.
 */
package com.norvitra.aktmvm.quiz;

class ProgressDismissRunnable
implements Runnable {
    final QuizTopActivity activity;

    ProgressDismissRunnable(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void run() {
        if (this.activity.progressListener != null) {
            this.activity.progressListener.dismiss();
            this.activity.progressListener = null;
        }
    }
}
