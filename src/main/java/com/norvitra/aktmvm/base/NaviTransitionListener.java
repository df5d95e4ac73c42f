/*
 * Animation listener for a navigation bar's show animation. It reports onStarting with the stage
 * fixed at construction, then onShown when the animation ends.
 */
package com.norvitra.aktmvm.base;

import android.view.animation.Animation;

class NaviTransitionListener implements Animation.AnimationListener {

  final BaseNaviView naviView;
  private final NaviAnimationCallback callback;
  /**
   * Passed to onStarting so that the callback can tell which animation started.
   */
  private final int stage;

  NaviTransitionListener(final BaseNaviView naviView, final NaviAnimationCallback callback, int stage) {
    this.naviView = naviView;
    this.callback = callback;
    this.stage = stage;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    if (callback != null) {
      callback.onShown();
    }
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
    // A null callback is allowed. Repeats are not reported.
    if (callback != null) {
      callback.onStarting(stage);
    }
  }

}
