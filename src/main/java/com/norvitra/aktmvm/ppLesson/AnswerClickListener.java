/*
 * Handles an answer click by comparing the piano's current note with the pitch the player chose in
 * commandNote. A hit scores, shows a comment, plays one of two sounds chosen by answer time and
 * schedules AfterCorrectTask. A miss clears the choice, plays the third sound and schedules
 * AfterWrongTask.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.View.OnClickListener;

final class AnswerClickListener implements OnClickListener {
  final PerfectPitchGameActivity activity;

  AnswerClickListener(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    // While an earlier answer is being handled or the note is being replayed, clicks are dropped.
    if(!activity.answerPending && !activity.resumeFlag) {
      activity.answerPending = true;
      if(activity.currentNote == activity.commandNote) {
        activity.state = 3;
        activity.scoreView.onHit();
        int time = activity.scoreView.getTime();
        activity.showComment(time, true);
        activity.command.setAnswer(true);

        // An answer time of 3 or less picks the first sound: time 2 plays pianoSoundIds[0], time 4
        // plays pianoSoundIds[1].
        if(time <= 3) {
          activity.piano.playSoundId(activity.pianoSoundIds[0]);
        } else {
          activity.piano.playSoundId(activity.pianoSoundIds[1]);
        }

        activity.handler.postDelayed(new AfterCorrectTask(this), 500);
      } else {
        // -1 means no pitch is chosen, which PlayTargetClickListener checks.
        activity.commandNote = -1;
        activity.scoreView.onMiss();
        activity.showComment(0, false);
        activity.command.setAnswer(false);
        activity.piano.playSoundId(activity.pianoSoundIds[2]);
        activity.handleResult(2, 1000);

        activity.handler.postDelayed(new AfterWrongTask(this), 1000L);
      }
    }
  }
}
