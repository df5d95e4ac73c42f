/*
 * Runnable that calls advanceStage on the activity it was built with, so a handler can post the
 * call.
 */
package com.norvitra.aktmvm.quiz;

class AdvanceStageAltRunnable implements Runnable {
    final QuizLessonActivity activity;

    AdvanceStageAltRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.advanceStage();
    }
}
