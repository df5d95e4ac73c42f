/*
 * Shows the image and runs the 1000 ms entrance animation with no end task, unlike
 * RevealImageTask, which plays a jingle afterwards.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.widget.ImageView;

final class ShowImageTask implements Runnable {
  final PerfectPitchResultActivity activity;
  private final ImageView image;

  ShowImageTask(final PerfectPitchResultActivity activity,
      final ImageView image) {
    this.activity = activity;
    this.image = image;
  }

  @Override
  public void run() {
    image.setVisibility(View.VISIBLE);
    activity.playEntranceAnimation(image, 1000, null);
  }
}
