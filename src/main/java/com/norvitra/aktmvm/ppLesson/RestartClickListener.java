/*
 * Click handler that restarts the game by calling the game activity's restartGame, without
 * checking pending answers or flags.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.View.OnClickListener;

final class RestartClickListener implements OnClickListener {
  final PerfectPitchGameActivity activity;

  RestartClickListener(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.restartGame();
  }
}
