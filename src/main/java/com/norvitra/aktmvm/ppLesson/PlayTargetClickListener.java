/*
 * Replays the target note while no answer is pending. It sets resumeFlag to block further clicks,
 * then passes 2 to handleResult when no pitch is chosen and 0 otherwise.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.View.OnClickListener;

final class PlayTargetClickListener implements OnClickListener {
  final PerfectPitchGameActivity activity;

  PlayTargetClickListener(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    if(!activity.answerPending && !activity.resumeFlag) {
      activity.resumeFlag = true;
      activity.piano.playNote(activity.currentNote);
      if(activity.commandNote == -1) {
        activity.handleResult(2, 1000);
      } else {
        activity.handleResult(0, 1000);
      }
    }
  }
}
