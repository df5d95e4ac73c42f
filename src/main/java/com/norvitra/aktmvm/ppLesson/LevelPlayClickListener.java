/*
 * Starts the scored game with "mode" true when launchIntent() returns true; otherwise it opens the
 * help screen on the perfect pitch tutorial page.
 */
package com.norvitra.aktmvm.ppLesson;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.norvitra.aktmvm.base.BaseHelpActivity;
import com.norvitra.aktmvm.base.ScreenType;

final class LevelPlayClickListener implements OnClickListener {
  final PerfectPitchLevelActivity activity;

  LevelPlayClickListener(final PerfectPitchLevelActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if(activity.launchIntent()) {
      Intent intent = new Intent(activity, PerfectPitchGameActivity.class);
      // This extra separates a scored run from practice, which LevelPracticeClickListener starts
      // with false.
      intent.putExtra("mode", true);
      activity.openScreen(intent);
    } else {
      Intent intent = new Intent(activity, BaseHelpActivity.class);
      intent.putExtra("page", ScreenType.perfectPitchTutorial);
      activity.openScreen(intent);
    }
  }
}
