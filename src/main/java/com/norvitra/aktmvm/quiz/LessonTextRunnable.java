/*
 * When run, puts the activity's previousText back into questionText, reading it at run time rather
 * than when the Runnable is posted.
 */
package com.norvitra.aktmvm.quiz;

class LessonTextRunnable implements Runnable {
    final QuizLessonActivity activity;

    LessonTextRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.questionText.setText(this.activity.previousText);
    }
}
