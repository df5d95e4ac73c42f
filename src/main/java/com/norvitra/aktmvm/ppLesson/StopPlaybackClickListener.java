package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * The quit dialog's "no". The dialog does not trigger onResume, so its two resets of the back key
 * and the back button are done here.
 */
final class StopPlaybackClickListener implements OnClickListener {
  final PerfectPitchGameActivity activity;

  StopPlaybackClickListener(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.backPressed = false;
    activity.baseView.clearBusy();
  }
}
