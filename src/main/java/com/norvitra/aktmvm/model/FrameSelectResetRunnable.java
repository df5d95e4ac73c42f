/*
 * Clears the started flag after FrameSelectTapListener's 120 ms delay, so the next tap is accepted
 * again.
 */
package com.norvitra.aktmvm.model;

class FrameSelectResetRunnable implements Runnable {
    final FrameSelectTapListener listener;

    FrameSelectResetRunnable(FrameSelectTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.started = false;
    }
}
