/*
 * Runs on the dialog's uiHandler for each tick, showing the image for remaining and playing the
 * sound.
 */
package com.norvitra.aktmvm.mvrec;

class CountdownTickTask implements Runnable {
    final CountdownDialog dialog;

    CountdownTickTask(CountdownDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.showCountdownImage(this.dialog.remaining);
        this.dialog.playSound();
    }
}
