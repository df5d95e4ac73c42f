/*
 * Works like EnableRoundTask but puts the command buttons in state 0; clearing resumeFlag lets
 * answer and replay clicks through.
 */
package com.norvitra.aktmvm.ppLesson;

final class EnableStartTask implements Runnable {
  final PerfectPitchGameActivity activity;

  EnableStartTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.piano.setAcceptingTouch(true);
    activity.command.setButtonsEnabled(true, 0);
    activity.resumeFlag = false;
  }
}
