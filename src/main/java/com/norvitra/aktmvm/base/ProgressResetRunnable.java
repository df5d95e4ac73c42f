/*
 * Runnable that sets the overlay back to 0 percent once it has reached 100 with keepVisible set.
 */
package com.norvitra.aktmvm.base;

class ProgressResetRunnable implements Runnable {

    final ProgressOverlay overlay;

    ProgressResetRunnable(final ProgressOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void run() {
        overlay.setProgress(0);
    }

}
