/*
 * Starts a new scored game from the result screen via openScreenAndClose, with "mode" true, the
 * same value the level screen's play button passes.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ResultReplayClickListener implements OnClickListener {
  final PerfectPitchResultActivity activity;

  ResultReplayClickListener(final PerfectPitchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, PerfectPitchGameActivity.class);
    intent.putExtra("mode", true);
    activity.openScreenAndClose(intent);
  }
}
