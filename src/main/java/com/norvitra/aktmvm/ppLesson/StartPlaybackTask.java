/*
 * Posted task that starts the piano view's demo playback through startDemo.
 */
package com.norvitra.aktmvm.ppLesson;

final class StartPlaybackTask implements Runnable {
  final PerfectPitchGameActivity activity;

  StartPlaybackTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.piano.startDemo();
  }
}
