/*
 * Makes the score container visible, then starts the digit reveal with playScore, which hides the
 * digits and shows them one by one with a sound.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.widget.LinearLayout;

final class RevealLayoutTask implements Runnable {
  final PerfectPitchResultActivity activity;
  private final LinearLayout container;
  private final ScoreDigitsView digits;

  RevealLayoutTask(final PerfectPitchResultActivity activity,
      final LinearLayout container, final ScoreDigitsView digits) {
    this.activity = activity;
    this.container = container;
    this.digits = digits;
  }

  @Override
  public void run() {
    container.setVisibility(View.VISIBLE);
    digits.playScore();
  }
}
