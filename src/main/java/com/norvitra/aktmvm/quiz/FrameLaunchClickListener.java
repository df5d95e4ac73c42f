/*
 * Opens the frame screen from the quiz top screen on tap, always with the activity_type extra set
 * to 0, going through the top screen's openScreen.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

class FrameLaunchClickListener
implements View.OnClickListener {
    final QuizTopActivity activity;

    FrameLaunchClickListener(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity, QuizFrameActivity.class);
        intent.putExtra("activity_type", 0);
        this.activity.openScreen(intent);
    }
}
