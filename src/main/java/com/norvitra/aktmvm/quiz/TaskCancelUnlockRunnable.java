/*
 * Runnable that cancels the wrapped TimerTask and then clears timerStarted, so the activity no
 * longer treats that timer as running.
 */
package com.norvitra.aktmvm.quiz;

import java.util.TimerTask;

class TaskCancelUnlockRunnable implements Runnable {
    final QuizLessonActivity activity;
    private final TimerTask task;

    TaskCancelUnlockRunnable(QuizLessonActivity activity, TimerTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        this.task.cancel();
        this.activity.timerStarted = false;
    }
}
