/*
 * Posted 500 ms after a correct answer, it moves the game activity on to the next question.
 */
package com.norvitra.aktmvm.ppLesson;

final class AfterCorrectTask implements Runnable {
  final AnswerClickListener task;

  AfterCorrectTask(final AnswerClickListener task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.nextQuestion();
  }
}
