/*
 * Marks the frame file at the screen's selectedIndex as owned, then shows the confirmation dialog;
 * selectedIndex must be a valid index into frameFiles when this is tapped.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class FrameAnswerClickListener
implements View.OnClickListener {
    final QuizFrameActivity frame;

    FrameAnswerClickListener(QuizFrameActivity quizFrameActivity) {
        this.frame = quizFrameActivity;
    }

    @Override
    public void onClick(View view) {
        QuizRepository.saveFrameOwned(this.frame, (String)this.frame.frameFiles.get(this.frame.selectedIndex), true);
        this.frame.showDidGetDialog();
    }
}
