/*
 * Opens the game screen with the "mode" extra false, while the play button and the result screen's
 * replay button pass true.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

final class LevelPracticeClickListener implements OnClickListener {
  final PerfectPitchLevelActivity activity;

  LevelPracticeClickListener(final PerfectPitchLevelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(activity, PerfectPitchGameActivity.class);
    intent.putExtra("mode", false);
    activity.openScreen(intent);
  }
}
