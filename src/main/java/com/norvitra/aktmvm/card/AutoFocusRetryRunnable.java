/*
 * Waits until at most one CardReaderActivity is active, then starts the camera preview and, in
 * auto focus mode, begins the repeating autofocus cycle through scanTimeoutRunnable.
 */
package com.norvitra.aktmvm.card;

class AutoFocusRetryRunnable implements Runnable {
    final CardReaderActivity activity;

    AutoFocusRetryRunnable(CardReaderActivity cardReaderActivity) {
        this.activity = cardReaderActivity;
    }

    public void run() {
        if (CardReaderActivity.activeCount <= 1) {
            this.activity.cameraPreview.startPreview();
            if (this.activity.cameraPreview.getParameters().getFocusMode().equals("auto")) {
                this.activity.mainHandler.post(this.activity.scanTimeoutRunnable);
                return;
            }
            return;
        }
        // While more instances are active, it reposts itself every 50 ms until activeCount drops
        // to 1 or below.
        this.activity.mainHandler.postDelayed(this, 50);
    }
}
