/*
 * Posted three seconds after the overlay hides; restarts the countdown on the activity reached
 * through the overlay listener.
 */
package com.norvitra.aktmvm.model;

class OverlayResetTask implements Runnable {
    final CameraOverlayAnimListener animListener;

    OverlayResetTask(CameraOverlayAnimListener listener) {
        this.animListener = listener;
    }

    @Override
    public void run() {
        this.animListener.activity.startCountdown();
    }
}
