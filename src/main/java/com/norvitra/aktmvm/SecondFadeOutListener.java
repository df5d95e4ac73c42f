/*
 * When its animation ends, posts a SplashNavigateRunnable to handler2 so the next splash step runs
 * as a separate message; start and repeat are ignored.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class SecondFadeOutListener implements Animation.AnimationListener {
    final SplashActivity activity;

    SecondFadeOutListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.handler2.post(new SplashNavigateRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
