/*
 * Posts the activity's startRunnable to its handler5 once an animation finishes; the start and
 * repeat callbacks do nothing.
 */
package com.norvitra.aktmvm.card;

import android.view.animation.Animation;

class AnimationEndPostListener implements Animation.AnimationListener {
    final CardReaderSuccessActivity activity;

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    AnimationEndPostListener(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    /**
     * Posting queues startRunnable on handler5 instead of running it inside the animation
     * callback.
     */
    public void onAnimationEnd(Animation animation) {
        this.activity.handler5.post(this.activity.startRunnable);
    }
}
