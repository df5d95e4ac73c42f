/*
 * Holds one SplashActivity and, when run, makes its cautionNote visible and fades it from
 * transparent to opaque over 500 ms.
 */
package com.norvitra.aktmvm;

import android.view.View;
import android.view.animation.AlphaAnimation;

class TouchTimeoutTask implements Runnable {
    final SplashActivity activity;

    TouchTimeoutTask(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        // Fades the caution note in; its listener hides it again after 4 s.
        activity.cautionNote.setVisibility(View.VISIBLE);
        AlphaAnimation anim = new AlphaAnimation(0, 1);
        anim.setDuration(500);
        // Fill-after leaves the note at full alpha after the fade instead of letting it revert.
        anim.setFillAfter(true);
        anim.setAnimationListener(new DelayedStartListener(this));
        activity.cautionNote.startAnimation(anim);
    }
}
