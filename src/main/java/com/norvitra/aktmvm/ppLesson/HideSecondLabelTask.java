/*
 * Hides the score view's result image; INVISIBLE rather than GONE keeps its space in the layout.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;

final class HideSecondLabelTask implements Runnable {
  final ScoreView scoreView;

  HideSecondLabelTask(final ScoreView scoreView) {
    this.scoreView = scoreView;
  }

  @Override
  public void run() {
    scoreView.resultImage.setVisibility(View.INVISIBLE);
  }
}
