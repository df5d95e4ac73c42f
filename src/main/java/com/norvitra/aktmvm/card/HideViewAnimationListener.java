/*
 * Hides the given ImageView when an animation ends; the other two callbacks do nothing, and the
 * activity reference is stored but not used here.
 */
package com.norvitra.aktmvm.card;

import android.view.animation.Animation;
import android.widget.ImageView;

class HideViewAnimationListener implements Animation.AnimationListener {
    final CardReaderSuccessActivity activity;
    /**
     * The view hidden on animation end, fixed at construction.
     */
    private final ImageView imageView;

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    HideViewAnimationListener(CardReaderSuccessActivity cardReaderSuccessActivity, ImageView imageView) {
        this.activity = cardReaderSuccessActivity;
        this.imageView = imageView;
    }

    public void onAnimationEnd(Animation animation) {
        this.imageView.setVisibility(8);
    }
}
