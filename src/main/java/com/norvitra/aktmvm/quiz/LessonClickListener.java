/*
 * Sends every click on the view it is attached to into the lesson activity's onAnswerSelected, and
 * ignores which view was clicked.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class LessonClickListener implements View.OnClickListener {
    final QuizLessonActivity activity;

    LessonClickListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onAnswerSelected();
    }
}
