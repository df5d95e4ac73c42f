package com.norvitra.aktmvm.quiz;

import android.view.View;

class LessonRetryClickListener implements View.OnClickListener {
    final QuizLessonActivity activity;

    LessonRetryClickListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // cancelTask is cancelled before relaunch so it does not fire after the restart.
        this.activity.retryAllowed = false;
        this.activity.cancelTask.cancel();
        this.activity.launchIntent();
    }
}
