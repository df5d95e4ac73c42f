/*
 * Starts quiz type 0 from the top screen: it hides the new badge at index 0, clears the saved
 * new-quiz flag, and opens the lesson screen, or the tutorial help page if the tutorial is not
 * done.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class QuizTopStartClickListener
implements View.OnClickListener {
    final QuizTopActivity activity;

    QuizTopStartClickListener(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.isPaused) {
            // Left set after opening, so repeat taps are ignored until something clears isPaused.
            this.activity.isPaused = true;
            this.activity.setNewBadgeVisible(0, false);
            QuizRepository.saveQuizNew(this.activity, false);
            if (this.activity.isTutorialDone()) {
                Intent intent = new Intent(this.activity, QuizLessonActivity.class);
                intent.putExtra("quiz_type", 0);
                this.activity.openScreen(intent);
                return;
            }
            Intent intent = new Intent(this.activity, BaseHelpActivity.class);
            intent.putExtra("quiz_type", 0);
            intent.putExtra("page", ScreenType.quizTutorial);
            this.activity.openScreen(intent);
        }
    }
}
