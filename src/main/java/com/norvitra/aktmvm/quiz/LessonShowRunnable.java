/*
 * When run, redraws the lesson gauge from the activity's elapsedTime, which is read at run time
 * rather than when the Runnable is posted.
 */
package com.norvitra.aktmvm.quiz;

class LessonShowRunnable implements Runnable {
    final QuizLessonActivity activity;

    LessonShowRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.updateGauge(this.activity.elapsedTime);
    }
}
