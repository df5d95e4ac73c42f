/*
 * Returns from the frame screen to the quiz top screen on tap, with the same flags as
 * FrameHomeClickListener: 603979776 is FLAG_ACTIVITY_CLEAR_TOP plus FLAG_ACTIVITY_SINGLE_TOP.
 */
package com.norvitra.aktmvm.quiz;

import android.content.Intent;
import android.view.View;

class ReturnToTopClickListener
implements View.OnClickListener {
    final QuizFrameActivity frame;

    ReturnToTopClickListener(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.frame, QuizTopActivity.class);
        intent.setFlags(603979776);
        this.frame.openScreen(intent);
    }
}
