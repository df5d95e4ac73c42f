/*
 * One step of the score reveal: it shows the digit slot at index and plays the sound. It then
 * either chains the next slot after 400 ms or, at the last slot, releases the SoundPool. Slots run
 * from index 0 up to firstVisible - 1, and each step is built through
 * ScoreDigitsView.createPlayTask.
 */
package com.norvitra.aktmvm.ppLesson;

import android.media.SoundPool;
import android.os.Handler;
import android.view.View;

final class DigitPlayTask implements Runnable {
  final ScoreDigitsView digits;
  private final int index;
  private final Handler handler;
  private final SoundPool soundPool;
  private final int soundId;

  DigitPlayTask(final ScoreDigitsView scoreDigitsView,
      final int index, final SoundPool soundPool, final int soundId, final Handler handler) {
    this.digits = scoreDigitsView;
    this.index = index;
    this.soundPool = soundPool;
    this.soundId = soundId;
    this.handler = handler;
  }

  @Override
  public void run() {
    digits.digitViews[index].setVisibility(View.VISIBLE);
    soundPool.play(soundId, 1.0F, 1.0F, 0, 0, 1.0F);

    // For example, with firstVisible 3, slot 0 schedules slot 1, slot 1 schedules slot 2, and slot
    // 2 takes the release branch.
    if(index + 1 < digits.firstVisible) {
      handler.postDelayed(
          digits.createPlayTask(handler, soundPool, soundId, index + 1), 400L);
    } else {
      // Only the last step releases the pool, one step interval after its sound starts. With
      // firstVisible -1 or 1, that happens 400 ms after slot 0.
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          soundPool.release();
        }
      }, 400L);
    }
  }
}
