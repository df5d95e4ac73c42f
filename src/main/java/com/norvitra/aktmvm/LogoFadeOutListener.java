/*
 * When its fade animation ends, clears the bitmap from the activity's bngLogo view and posts
 * logoShowTask to handler2 as the next step; start and repeat are ignored.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class LogoFadeOutListener implements Animation.AnimationListener {
    final SplashActivity activity;

    LogoFadeOutListener(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bngLogo.setImageBitmap(null);
        activity.handler2.post(activity.logoShowTask);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
