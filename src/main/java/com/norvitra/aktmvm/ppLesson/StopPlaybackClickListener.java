package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * playing is cleared before the player is stopped.
 */
final class StopPlaybackClickListener implements OnClickListener {
  final PerfectPitchGameActivity activity;

  StopPlaybackClickListener(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.playing = false;
    activity.player.stop();
  }
}
