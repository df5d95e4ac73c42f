/*
 * Runnable that only forwards run to the wrapped action; it keeps the activity reference but does
 * not use it.
 */
package com.norvitra.aktmvm.quiz;

class RunnableDelegate implements Runnable {
    final QuizLessonActivity activity;
    private final Runnable action;

    RunnableDelegate(QuizLessonActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void run() {
        this.action.run();
    }
}
