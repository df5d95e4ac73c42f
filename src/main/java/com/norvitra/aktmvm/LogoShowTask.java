/*
 * Holds one SplashActivity and, when run, shows its maLogo view with a half-second fade from alpha
 * 0 to alpha 1.
 */
package com.norvitra.aktmvm;

import android.view.View;
import android.view.animation.AlphaAnimation;

class LogoShowTask implements Runnable {
    final SplashActivity activity;

    LogoShowTask(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        // Fades the second logo in; its listener then waits for a touch or the timeout.
        activity.maLogo.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        // Without fill-after, the logo would lose the faded-in alpha as soon as the 500 ms
        // animation finished.
        anim.setFillAfter(true);
        anim.setAnimationListener(new LoadFadeListener(this));
        activity.maLogo.startAnimation(anim);
    }
}
