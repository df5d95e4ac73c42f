/*
 * Animation listener that does nothing until the stamp animation ends, then makes one call to the
 * shared SoundManager with the jingle chosen at construction and the looping track; start and
 * repeat are ignored.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.animation.Animation;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;

/**
 * Plays the pass or fail jingle when the result stamp has landed, then the looping result BGM.
 */
final class EntranceAnimationEndTask implements Animation.AnimationListener {
  final RevealImageTask task;
  private final int soundResId;

  EntranceAnimationEndTask(final RevealImageTask task, final int soundResId) {
    this.task = task;
    this.soundResId = soundResId;
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    // playBgmWithCallback receives both ids at once, the constructor's sound first and bgm003roop
    // second.
    SoundManager.getInstance().playBgmWithCallback(soundResId, R.raw.bgm003roop);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }
}
