/*
 * Runnable that calls startGame on the given activity, so a handler can post the call.
 */
package com.norvitra.aktmvm.quiz;

class StartGameRunnable implements Runnable {
    final QuizLessonActivity activity;

    StartGameRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.startGame();
    }
}
