/*
 * Ends the scan success screen: the video view is made transparent and taken out of its parent, a
 * one-shot sound plays at full volume, and the activity finishes with its transition.
 */
package com.norvitra.aktmvm.card;

import android.view.ViewGroup;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;

class SuccessFadeOutRunnable implements Runnable {
    final CardReaderSuccessActivity activity;

    SuccessFadeOutRunnable(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    public void run() {
        // Setting alpha first keeps the view invisible even when it has no parent to be removed
        // from.
        this.activity.videoView.setAlpha(0.0f);
        // videoView is nulled only when it had a parent; otherwise the reference stays set.
        if (this.activity.videoView.getParent() != null) {
            ((ViewGroup) this.activity.videoView.getParent()).removeView(this.activity.videoView);
            this.activity.videoView = null;
        }
        SoundManager.getInstance().playOneShot(R.raw.jin2_004);
        SoundManager.getInstance().setVolume(1.0f);
        this.activity.finishWithTransition();
    }
}
