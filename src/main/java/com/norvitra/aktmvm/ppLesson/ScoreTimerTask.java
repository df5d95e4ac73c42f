/*
 * Timer tick for the score view. It stops the timer once the displays are gone or the gage reaches
 * zero. Otherwise it adds one to the time and posts idleTask to the handler, because a TimerTask
 * runs on the timer's own thread.
 */
package com.norvitra.aktmvm.ppLesson;

import java.util.TimerTask;

final class ScoreTimerTask extends TimerTask {
  final ScoreView scoreView;

  ScoreTimerTask(final ScoreView scoreView) {
    this.scoreView = scoreView;
  }

  @Override
  public void run() {
    if(scoreView.chronoDisplay == null || scoreView.totalScoreDisplay == null) {
      scoreView.stopTimer();
    } else {
      if(scoreView.gage <= 0.0F) {
        scoreView.stopTimer();
      } else {
        scoreView.time++;
        scoreView.handler.post(scoreView.idleTask);
      }
    }
  }
}
