/*
 * Ends a round's pause: it unlocks piano touch, sets the game state to 2 and resumes the score
 * view.
 */
package com.norvitra.aktmvm.ppLesson;

final class FinishRoundTask implements Runnable {
  final PerfectPitchGameActivity activity;

  FinishRoundTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.piano.unlockTouch();
    activity.state = 2;
    activity.scoreView.resume();
  }
}
