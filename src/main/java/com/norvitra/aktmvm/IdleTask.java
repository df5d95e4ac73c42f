/*
 * Holds one SplashActivity and, when run, reveals its startTitleLayout with a 500 ms fade from
 * fully transparent to fully opaque.
 */
package com.norvitra.aktmvm;

import android.view.View;
import android.view.animation.AlphaAnimation;

class IdleTask implements Runnable {
    final SplashActivity activity;

    IdleTask(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        // Fades the title in; its listener starts the BGM and the terms check.
        activity.startTitleLayout.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        // Fill-after keeps the layout at full alpha once the fade ends. Without it, the view would
        // drop back to how it looked before the animation.
        anim.setFillAfter(true);
        anim.setAnimationListener(new TermsAnimationListener(this));
        activity.startTitleLayout.startAnimation(anim);
    }
}
