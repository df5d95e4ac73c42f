/*
 * Posted on the image view 100 ms after startAnimation; starts the one-shot animation unless
 * dismiss has already cleared it.
 */
package com.norvitra.aktmvm.mvrec;

// task run to start the rotate animation
class RotateStartTask implements Runnable {
    final RotateDeviceDialog dialog;

    RotateStartTask(RotateDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.animation != null) {
            this.dialog.animation.start();
        }
    }
}
