/*
 * Reads the score, the gage and the high-score flag from the launching intent, sets the sound
 * volume to full, then fills in the result screen from those values.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;

import com.norvitra.aktmvm.SoundManager;

final class ResultStartTask implements Runnable {
  final PerfectPitchResultActivity activity;

  ResultStartTask(final PerfectPitchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    Intent intent = activity.getIntent();
    // Missing extras fall back to 0, 0F and false.
    int score = intent.getIntExtra("score", 0);
    float gage = intent.getFloatExtra("gage", 0F);
    boolean highScore = intent.getBooleanExtra("high_score", false);
    SoundManager.getInstance().setVolume(1F);
    activity.showPoints(score);
    activity.showResult(gage, highScore);
    activity.showHighScore(highScore);
    activity.showComments(gage, highScore);
    activity.launchIntent();
  }
}
