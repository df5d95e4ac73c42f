/*
 * Delayed step of ShowQuestionAnimationListener that fades out the start block; it does nothing if
 * the activity is paused by then.
 */
package com.norvitra.aktmvm.quiz;

class ShowQuestionRunnable implements Runnable {

    final ShowQuestionAnimationListener parent;

    ShowQuestionRunnable(final ShowQuestionAnimationListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (!this.parent.activity.paused)
            this.parent.activity.fadeOutStartBlock();
    }
}
