/*
 * Fades the title view from full opacity to transparent once, over 500 ms. TitleAnimationListener
 * then hides the view, because an alpha animation without fill-after leaves the view opaque when
 * it ends.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.animation.AlphaAnimation;

import com.norvitra.aktmvm.R;

final class FadeOutTitleTask implements Runnable {
  final PerfectPitchGameActivity activity;

  FadeOutTitleTask(final PerfectPitchGameActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {
    AlphaAnimation alphaAnim = new AlphaAnimation(1.0F, 0.0F);
    alphaAnim.setRepeatCount(0);
    alphaAnim.setDuration(500L);
    activity.findViewById(R.id.title).setAnimation(alphaAnim);
    alphaAnim.start();
    alphaAnim.setAnimationListener(new TitleAnimationListener(this));
  }
}
