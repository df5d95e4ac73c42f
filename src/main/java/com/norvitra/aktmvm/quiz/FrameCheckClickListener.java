/*
 * Opens the question dialog on tap unless busy is set, which FrameAnimationListener holds true for
 * the length of an animation.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class FrameCheckClickListener
implements View.OnClickListener {
    final QuizFrameActivity frame;

    FrameCheckClickListener(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.frame.busy) {
            this.frame.showGetQuestionDialog();
        }
    }
}
