/*
 * Shows two images at once, then sets the result activity's animationStarted to false once both
 * are visible.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.widget.ImageView;

final class RevealPairTask implements Runnable {
  final PerfectPitchResultActivity activity;
  private final ImageView firstImage;
  private final ImageView secondImage;

  RevealPairTask(final PerfectPitchResultActivity activity,
      final ImageView firstImage, final ImageView secondImage) {
    this.activity = activity;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
  }

  @Override
  public void run() {
    firstImage.setVisibility(View.VISIBLE);
    secondImage.setVisibility(View.VISIBLE);
    activity.animationStarted = false;
  }
}
