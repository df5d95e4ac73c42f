package com.norvitra.aktmvm.ppLesson;

/**
 * Runs on the game handler's thread. It shows the chosen note and sets command state 2.
 */
final class NoteUpdateTask implements Runnable {
  final PitchSelectionHandler handler;
  private final int note;

  NoteUpdateTask(final PitchSelectionHandler handler, final int note) {
    this.handler = handler;
    this.note = note;
  }

  @Override
  public void run() {
    handler.activity.command.setNote(note);
    handler.activity.command.setButtonsEnabled(true, 2);
  }
}
