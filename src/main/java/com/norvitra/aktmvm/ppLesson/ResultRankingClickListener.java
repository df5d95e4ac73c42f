/*
 * Leaves the result screen for the ranking screen through openScreenAndClose with no extras; the
 * level screen reaches the same screen with openScreen.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class ResultRankingClickListener implements OnClickListener {
  final PerfectPitchResultActivity activity;

  ResultRankingClickListener(final PerfectPitchResultActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, PerfectPitchRankingActivity.class);
    activity.openScreenAndClose(intent);
  }
}
