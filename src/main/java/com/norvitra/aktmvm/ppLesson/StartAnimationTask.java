/*
 * Posted task that makes the image visible and then starts the AnimationDrawable passed to it, in
 * that order, on the handler's thread.
 */
package com.norvitra.aktmvm.ppLesson;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

final class StartAnimationTask implements Runnable {
  final PerfectPitchResultActivity activity;
  private final AnimationDrawable animation;
  private final ImageView image;

  StartAnimationTask(final PerfectPitchResultActivity activity,
      final ImageView image, final AnimationDrawable animation) {
    this.activity = activity;
    this.image = image;
    this.animation = animation;
  }

  @Override
  public void run() {
    image.setVisibility(View.VISIBLE);
    animation.start();
  }
}
