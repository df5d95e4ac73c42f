/*
 * Hides the fade overlay, then plays the activity's current note on the piano view.
 */
package com.norvitra.aktmvm.ppLesson;

final class PlayNoteTask implements Runnable {
  final PerfectPitchGameActivity activity;

  PlayNoteTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.hideFade();
    activity.piano.playNote(activity.currentNote);
  }
}
