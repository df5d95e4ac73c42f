/*
 * Handles a tap on a lesson answer cell by locking every answer button, so a quick second tap
 * cannot pick another answer, then passing the cell's tag to selectAnswer.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class LessonCellClickListener
implements View.OnClickListener {
    final QuizLessonActivity activity;

    LessonCellClickListener(QuizLessonActivity quizLessonActivity) {
        this.activity = quizLessonActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.setClickableAll(false, this.activity.answerButtons);
        // The tag must be an Integer; a null or other tag throws here.
        int answer = (Integer)view.getTag();
        this.activity.selectAnswer(answer);
    }
}
