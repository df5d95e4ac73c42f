package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows the image and runs a 1000 ms entrance animation. The end task receives the jingle id
 * (index) and plays it when the animation ends.
 */
final class RevealImageTask implements Runnable {
  final PerfectPitchResultActivity activity;
  private final ImageView image;
  private final int index;

  RevealImageTask(final PerfectPitchResultActivity activity,
      final ImageView image, final int index) {
    this.activity = activity;
    this.image = image;
    this.index = index;
  }

  @Override
  public void run() {
    image.setVisibility(View.VISIBLE);
    activity.playEntranceAnimation(image, 1000, new EntranceAnimationEndTask(this,
        index));
  }
}
