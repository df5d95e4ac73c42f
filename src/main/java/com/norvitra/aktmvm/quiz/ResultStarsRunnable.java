/*
 * Reveals one hidden heart of the result screen per run and plays the pass sound each time. Once
 * no heart is left hidden, it calls showAnswerCountState instead.
 */
package com.norvitra.aktmvm.quiz;

import android.view.View;

class ResultStarsRunnable implements Runnable {
    final QuizResultActivity activity;

    ResultStarsRunnable(QuizResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        int heartCount = this.activity.heartLayout.getChildCount();
        View heartView = null;
        boolean complete = true;
        for (int i = 0; i < heartCount; i++) {
            heartView = this.activity.heartLayout.getChildAt(i);
            // 4 is View.INVISIBLE. The loop stops at the first hidden heart, so hearts appear in
            // child order; with three hearts and one shown, the second appears next. An empty
            // layout counts as complete.
            if (heartView.getVisibility() == 4) {
                complete = false;
                break;
            }
        }
        if (complete) {
            this.activity.showAnswerCountState();
            return;
        }
        this.activity.soundPool.play(this.activity.passSoundId, 1.0f, 1.0f, 0, 0, 1.0f);
        heartView.setVisibility(0);
        this.activity.postNextStep();
    }
}
