/*
 * Handler task that makes the score view decay its gage once per run.
 */
package com.norvitra.aktmvm.ppLesson;

final class ScoreViewRefreshTask implements Runnable {
  final ScoreView scoreView;

  ScoreViewRefreshTask(final ScoreView scoreView) {
    this.scoreView = scoreView;
  }

  @Override
  public void run() {
    scoreView.decayGage();
  }
}
