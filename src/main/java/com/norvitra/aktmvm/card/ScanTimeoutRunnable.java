/*
 * Requests one autofocus and reposts itself every 3500 ms, so the cycle continues as long as it
 * stays queued on mainHandler.
 */
package com.norvitra.aktmvm.card;

class ScanTimeoutRunnable implements Runnable {
    final CardReaderActivity activity;

    ScanTimeoutRunnable(CardReaderActivity cardReaderActivity) {
        this.activity = cardReaderActivity;
    }

    public void run() {
        this.activity.cameraPreview.autoFocus();
        this.activity.mainHandler.postDelayed(this.activity.scanTimeoutRunnable, 3500);
    }
}
