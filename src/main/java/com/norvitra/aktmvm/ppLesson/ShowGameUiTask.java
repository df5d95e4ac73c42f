package com.norvitra.aktmvm.ppLesson;

import android.view.View;

import com.norvitra.aktmvm.R;

/**
 * Reveals the game screen. nextQuestion runs after the chrono, fade and partition are shown and
 * before the lesson, comment and command views. The comment backing uses the first
 * balloonImageIds entry.
 */
final class ShowGameUiTask implements Runnable {
  final PerfectPitchGameActivity activity;

  ShowGameUiTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    activity.scoreView.showChrono();
    activity.fadeStart.setVisibility(View.VISIBLE);
    activity.findViewById(R.id.partition).setVisibility(View.VISIBLE);
    activity.nextQuestion();
    activity.lessonImage.setVisibility(View.VISIBLE);
    activity.findViewById(R.id.lesson_back).setVisibility(View.VISIBLE);
    activity.comment.setImageResource(R.drawable.pitchlesson_game_balloon_comment_02);
    activity.comment.setVisibility(View.VISIBLE);
    activity.commentBack.setImageResource(PerfectPitchGameActivity.balloonImageIds[0]);
    activity.commentBack.setVisibility(View.VISIBLE);
    activity.command.setVisibility(View.VISIBLE);
  }
}
