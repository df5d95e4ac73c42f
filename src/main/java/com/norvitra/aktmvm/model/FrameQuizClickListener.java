/*
 * Opens the quiz top screen on tap through the activity's openScreen, with the boolean extra
 * quiz_update set to false.
 */
package com.norvitra.aktmvm.model;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.quiz.QuizTopActivity;

class FrameQuizClickListener implements View.OnClickListener {
    final ModelLessonSelectFrameActivity activity;

    FrameQuizClickListener(ModelLessonSelectFrameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent next = new Intent(this.activity, QuizTopActivity.class);
        next.putExtra("quiz_update", false);
        this.activity.openScreen(next);
    }
}
