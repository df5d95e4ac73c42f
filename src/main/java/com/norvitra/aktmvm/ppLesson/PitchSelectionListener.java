/*
 * Callback for a pitch chosen by the player, given as its index.
 */
package com.norvitra.aktmvm.ppLesson;

public interface PitchSelectionListener {
  public void onPitchSelected(int pitchIndex);
}
