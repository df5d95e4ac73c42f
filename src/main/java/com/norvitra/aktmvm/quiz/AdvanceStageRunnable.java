/*
 * Runnable that calls advanceStage on the given activity; it behaves exactly like
 * AdvanceStageAltRunnable.
 */
package com.norvitra.aktmvm.quiz;

class AdvanceStageRunnable implements Runnable {
    final QuizLessonActivity activity;

    AdvanceStageRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.advanceStage();
    }
}
