/*
 * Starts quiz type 1 from the top screen. When isWeekend is true it opens the lesson screen, or
 * the tutorial help page first if the tutorial is not done; otherwise it shows an alert with a
 * date message. isPaused guards against repeat taps, and the alert's OK listener clears it.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.base.AlertDialogBuilder;
import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

class QuizStartClickListener
implements View.OnClickListener {
    final QuizTopActivity activity;

    QuizStartClickListener(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.isPaused) {
            // Set before anything opens, so a second tap while the screen or alert is appearing is
            // ignored; only the alert path resets it here.
            this.activity.isPaused = true;
            if (this.activity.isWeekend()) {
                if (this.activity.isTutorialDone()) {
                    Intent intent = new Intent(this.activity, QuizLessonActivity.class);
                    intent.putExtra("quiz_type", 1);
                    this.activity.openScreen(intent);
                    return;
                }
                Intent intent = new Intent(this.activity, BaseHelpActivity.class);
                intent.putExtra("quiz_type", 1);
                intent.putExtra("page", ScreenType.quizTutorial);
                this.activity.openScreen(intent);
                return;
            }
            AlertDialogBuilder builder = new AlertDialogBuilder(this.activity);
            builder.setTitle(R.string.verification).setMessage(this.activity.buildDateAlertMessage());
            builder.addButton(R.string.ok, 0, new QuizDialogOkListener(this));
            builder.show();
        }
    }
}
