/*
 * When its animation ends, moves the splash activity to phase 4 and schedules maLogoTimeoutTask on
 * handler2 one second later, reaching the activity through its LogoShowTask owner.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class LoadFadeListener implements Animation.AnimationListener {
    final LogoShowTask owner;

    LoadFadeListener(LogoShowTask logoshowtask) {
        owner = logoshowtask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.phase = 4;
        owner.activity.handler2.postDelayed(owner.activity.maLogoTimeoutTask, 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
