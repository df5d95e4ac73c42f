/*
 * Runnable that clears the answer and question texts, restores the answers, and then starts the
 * stage numbered one past the current stageIndex.
 */
package com.norvitra.aktmvm.quiz;

class NextQuestionRunnable implements Runnable {
    final QuizLessonActivity activity;

    NextQuestionRunnable(QuizLessonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.clearAnswerTexts();
        this.activity.clearQuestionText();
        this.activity.restoreAnswers();
        this.activity.startStage(this.activity.stageIndex + 1);
    }
}
