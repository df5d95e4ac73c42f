/*
 * Stores the chosen pitch in commandNote at once, so a later answer click compares against it, and
 * posts the display update to the game handler.
 */
package com.norvitra.aktmvm.ppLesson;

final class PitchSelectionHandler implements PitchSelectionListener {
  final PerfectPitchGameActivity activity;

  PitchSelectionHandler(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onPitchSelected(int pitchIndex) {
    activity.commandNote = pitchIndex;
    activity.handler.post(new NoteUpdateTask(this, pitchIndex));
  }
}
