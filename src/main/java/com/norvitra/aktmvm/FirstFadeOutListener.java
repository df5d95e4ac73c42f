/*
 * When its animation ends, moves the splash activity to phase 2 and schedules logoTimeoutTask on
 * handler2 one second later, reaching the activity through the owning StartDelayTask.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class FirstFadeOutListener implements Animation.AnimationListener {
    final StartDelayTask owner;

    FirstFadeOutListener(StartDelayTask startdelaytask) {
        owner = startdelaytask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.phase = 2;
        owner.activity.handler2.postDelayed(owner.activity.logoTimeoutTask, 1000L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
