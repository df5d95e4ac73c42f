/*
 * Re-enables piano touch and puts the command buttons in state 1, then clears resumeFlag so answer
 * and replay clicks are accepted again.
 */
package com.norvitra.aktmvm.ppLesson;

final class EnableRoundTask implements Runnable {
  final PerfectPitchGameActivity activity;

  EnableRoundTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.piano.setAcceptingTouch(true);
    activity.command.setButtonsEnabled(true, 1);
    activity.resumeFlag = false;
  }
}
