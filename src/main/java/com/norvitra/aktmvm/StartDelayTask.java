/*
 * Holds one SplashActivity and, when run, makes its bngLogo view visible through a 500 ms alpha
 * fade from 0 to 1.
 */
package com.norvitra.aktmvm;

import android.view.View;
import android.view.animation.AlphaAnimation;

class StartDelayTask implements Runnable {
    final SplashActivity activity;

    StartDelayTask(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        // Fades the first logo in; its listener then waits for a touch or the timeout.
        activity.bngLogo.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        // Fill-after holds the end state of alpha 1 after the animation stops, so the logo stays
        // shown.
        anim.setFillAfter(true);
        anim.setAnimationListener(new FirstFadeOutListener(this));
        activity.bngLogo.startAnimation(anim);
    }
}
