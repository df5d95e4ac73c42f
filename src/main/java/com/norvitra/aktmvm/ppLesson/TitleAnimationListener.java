/*
 * Listens to the title fade from FadeOutTitleTask and sets the title INVISIBLE when it ends, so
 * the title stays hidden once the animation stops applying.
 */
package com.norvitra.aktmvm.ppLesson;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;

import com.norvitra.aktmvm.R;

final class TitleAnimationListener implements AnimationListener {
  final FadeOutTitleTask task;

  TitleAnimationListener(final FadeOutTitleTask task) {
    this.task = task;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    task.activity.findViewById(R.id.title).setVisibility(View.INVISIBLE);
  }

  @Override
  public void onAnimationRepeat(Animation animation) {
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }
}
