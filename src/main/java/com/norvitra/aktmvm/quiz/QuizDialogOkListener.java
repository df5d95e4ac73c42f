/*
 * Clears the top screen's isPaused flag when OK on the date alert is tapped, letting the start
 * button respond again.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class QuizDialogOkListener
implements View.OnClickListener {
    final QuizStartClickListener owner;

    QuizDialogOkListener(QuizStartClickListener quizStartClickListener) {
        this.owner = quizStartClickListener;
    }

    @Override
    public void onClick(View view) {
        this.owner.activity.isPaused = false;
    }
}
