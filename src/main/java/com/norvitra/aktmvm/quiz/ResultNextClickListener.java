/*
 * Chooses the screen that follows the quiz result: the frame screen or another lesson of the same
 * quiz type.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

class ResultNextClickListener implements View.OnClickListener {
    final QuizResultActivity activity;

    ResultNextClickListener(QuizResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only a quizType of 1 can branch to the frame screen, and only when onTransitionDone and
        // isWeekend both return true. The frame screen opens without closing the result screen.
        if (this.activity.quizType == 1 && this.activity.onTransitionDone() && this.activity.isWeekend()) {
            Intent intentTrain = new Intent(this.activity, QuizFrameActivity.class);
            intentTrain.putExtra("activity_type", 1);
            this.activity.openScreen(intentTrain);
            return;
        }
        // Every other case replays the lesson with the same quiz_type and closes the result
        // screen.
        Intent intentPlay = new Intent(this.activity, QuizLessonActivity.class);
        intentPlay.putExtra("quiz_type", this.activity.quizType);
        this.activity.openScreenAndClose(intentPlay);
    }
}
