/*
 * Pushes one progress value, fixed at construction, to the top screen's overlay; it does nothing
 * when no overlay exists, for example after dismissal.
 */
package com.norvitra.aktmvm.quiz;

class ProgressUpdateRunnable
implements Runnable {
    final QuizTopActivity activity;
    private final int progressValue;

    ProgressUpdateRunnable(QuizTopActivity quizTopActivity, int n) {
        this.activity = quizTopActivity;
        this.progressValue = n;
    }

    @Override
    public void run() {
        if (this.activity.progressListener != null) {
            this.activity.progressListener.setProgress(this.progressValue);
        }
    }
}
