package com.norvitra.aktmvm.quiz;

import android.view.View;

class LessonRetryClickListener implements View.OnClickListener {
    final QuizLessonActivity activity;

    LessonRetryClickListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The dialog does not trigger onResume, so its two resets of the back key and the back
        // button are done here before the lesson resumes.
        this.activity.backPressed = false;
        this.activity.baseView.clearBusy();
        this.activity.launchIntent();
    }
}
