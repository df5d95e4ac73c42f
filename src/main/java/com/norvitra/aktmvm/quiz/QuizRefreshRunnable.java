/*
 * Wraps a call to the top screen's checkAndStartQuiz so that it can be posted or scheduled as a
 * Runnable.
 */
package com.norvitra.aktmvm.quiz;

class QuizRefreshRunnable
implements Runnable {
    final QuizTopActivity activity;

    QuizRefreshRunnable(QuizTopActivity quizTopActivity) {
        this.activity = quizTopActivity;
    }

    @Override
    public void run() {
        this.activity.checkAndStartQuiz();
    }
}
