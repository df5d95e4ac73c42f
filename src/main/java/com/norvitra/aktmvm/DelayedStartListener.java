/*
 * Animation listener that, when its animation ends, schedules the activity's cautionTimeoutTask on
 * handler2 four seconds later; start and repeat events are ignored.
 */
package com.norvitra.aktmvm;

import android.view.animation.Animation;

class DelayedStartListener implements Animation.AnimationListener {
    final TouchTimeoutTask owner;

    DelayedStartListener(TouchTimeoutTask touchtimeouttask) {
        owner = touchtimeouttask;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.activity.handler2.postDelayed(owner.activity.cautionTimeoutTask, 4000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
