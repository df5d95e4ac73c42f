/*
 * Forwards a tap on the next button straight to the frame screen's onTransitionDone, with no busy
 * check of its own.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class FrameNextClickListener
implements View.OnClickListener {
    final QuizFrameActivity frame;

    FrameNextClickListener(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
    }

    @Override
    public void onClick(View view) {
        this.frame.onTransitionDone();
    }
}
