/*
 * Hides the score view's effect image as INVISIBLE, which keeps its layout space so surrounding
 * views do not shift.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;

final class HideLabelTask implements Runnable {
  final ScoreView scoreView;

  HideLabelTask(final ScoreView scoreView) {
    this.scoreView = scoreView;
  }

  @Override
  public void run() {
    scoreView.effectImage.setVisibility(View.INVISIBLE);
  }
}
