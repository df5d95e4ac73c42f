package com.norvitra.aktmvm.card;

import android.view.ViewGroup;

import com.norvitra.aktmvm.R;
import com.norvitra.aktmvm.SoundManager;

class SuccessFadeOutRunnable implements Runnable {
    final CardReaderSuccessActivity activity;

    SuccessFadeOutRunnable(CardReaderSuccessActivity cardReaderSuccessActivity) {
        this.activity = cardReaderSuccessActivity;
    }

    /**
     * Hides and detaches the overlay, plays the closing sound at full volume, then finishes the
     * activity.
     */
    public void run() {
        this.activity.overlayView.setAlpha(0.0f);
        // overlayView is nulled only when it had a parent; otherwise the reference stays set.
        if (this.activity.overlayView.getParent() != null) {
            ((ViewGroup) this.activity.overlayView.getParent()).removeView(this.activity.overlayView);
            this.activity.overlayView = null;
        }
        SoundManager.getInstance().playOneShot(R.raw.jin2_004);
        SoundManager.getInstance().setVolume(1.0f);
        this.activity.finishWithTransition();
    }
}
