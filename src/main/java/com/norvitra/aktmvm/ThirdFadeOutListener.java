/*
 * When its animation ends, posts a ThirdFadeClearRunnable to handler2 instead of clearing the
 * image inside the callback; start and repeat are ignored.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class ThirdFadeOutListener implements Animation.AnimationListener {
    final SplashActivity activity;

    ThirdFadeOutListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.handler2.post(new ThirdFadeClearRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
