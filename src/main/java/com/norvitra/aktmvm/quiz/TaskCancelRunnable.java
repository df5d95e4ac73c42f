/*
 * Runnable that cancels the TimerTask it wraps; unlike TaskCancelUnlockRunnable, it leaves the
 * activity's timerStarted flag unchanged.
 */
package com.norvitra.aktmvm.quiz;

import java.util.TimerTask;

class TaskCancelRunnable implements Runnable {
    final QuizLessonActivity activity;
    private final TimerTask task;

    TaskCancelRunnable(QuizLessonActivity activity, TimerTask task) {
        this.activity = activity;
        this.task = task;
    }

    @Override
    public void run() {
        this.task.cancel();
    }
}
