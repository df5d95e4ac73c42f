/*
 * Posted 1000 ms after a wrong answer, it resets the command view, then clears answerPending so
 * answer clicks are accepted again.
 */
package com.norvitra.aktmvm.ppLesson;

final class AfterWrongTask implements Runnable {
  final AnswerClickListener task;

  AfterWrongTask(final AnswerClickListener task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.activity.resetCommand();
    task.activity.answerPending = false;
  }
}
