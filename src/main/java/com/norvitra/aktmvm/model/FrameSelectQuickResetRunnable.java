/*
 * Clears the select-frame activity's started flag, ending the 50 ms debounce that
 * FrameSelectQuickTapListener starts.
 */
package com.norvitra.aktmvm.model;

class FrameSelectQuickResetRunnable implements Runnable {
    final FrameSelectQuickTapListener listener;

    FrameSelectQuickResetRunnable(FrameSelectQuickTapListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.activity.started = false;
    }
}
