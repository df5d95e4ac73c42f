/*
 * Timeout callback scheduled by show; dismisses the rotate dialog 4800 ms later.
 */
package com.norvitra.aktmvm.mvrec;

class RotateDismissTask implements Runnable {
    final RotateDeviceDialog dialog;

    RotateDismissTask(RotateDeviceDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
