/*
 * Resets the command view and shows the lesson fade, then clears answerPending so the next answer
 * click is accepted.
 */
package com.norvitra.aktmvm.ppLesson;

final class ResetRoundTask implements Runnable {
  final PerfectPitchGameActivity activity;

  ResetRoundTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.resetCommand();
    activity.showLessonFade();
    activity.answerPending = false;
  }
}
