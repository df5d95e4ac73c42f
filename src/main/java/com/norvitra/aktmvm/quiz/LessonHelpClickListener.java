/*
 * On click, leaves the lesson activity through finishWithTransition and opens BaseHelpActivity
 * with the quizLesson page as its extra.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class LessonHelpClickListener implements View.OnClickListener {
    final QuizLessonActivity activity;

    LessonHelpClickListener(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped while interactive is false; setting transitioning first makes a second
        // tap during the exit do nothing.
        if (this.activity.interactive && !this.activity.transitioning) {
            this.activity.transitioning = true;
            this.activity.finishWithTransition();
            Intent intent = new Intent(this.activity, BaseHelpActivity.class);
            intent.putExtra("page", ScreenType.quizLesson);
            this.activity.openScreen(intent);
        }
    }
}
