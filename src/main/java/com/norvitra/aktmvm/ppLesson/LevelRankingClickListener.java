/*
 * Opens the ranking screen through the level activity's openScreen with no extras, as the result
 * screen's ranking button also does.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LevelRankingClickListener implements OnClickListener {
  final PerfectPitchLevelActivity activity;

  LevelRankingClickListener(final PerfectPitchLevelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, PerfectPitchRankingActivity.class);
    activity.openScreen(intent);
  }
}
