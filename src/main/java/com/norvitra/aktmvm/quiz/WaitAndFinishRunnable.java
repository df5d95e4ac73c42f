/*
 * Shuts down the top screen's update worker, waiting on join when release returns true, then
 * always calls launchIntent.
 */
package com.norvitra.aktmvm.quiz;

import com.norvitra.aktmvm.card.ScanWorkerThread;

class WaitAndFinishRunnable
implements Runnable {
    final QuizTopActivity activity;

    WaitAndFinishRunnable(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void run() {
        if (this.activity.updateThread != null) {
            ScanWorkerThread thread = this.activity.updateThread;
            // The field is cleared before release, so nothing else picks up the thread being shut
            // down.
            this.activity.updateThread = null;
            if (thread.release()) {
                try {
                    thread.join();
                }
                catch (InterruptedException interruptedException) {
                    interruptedException.printStackTrace();
                }
            }
        }
        this.activity.launchIntent();
    }
}
