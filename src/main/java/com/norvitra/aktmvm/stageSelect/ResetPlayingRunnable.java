/*
 * Runs one second after a preview stops and clears the activity's loaded flag, so the next click
 * may start a preview.
 */
package com.norvitra.aktmvm.stageSelect;

class ResetPlayingRunnable implements Runnable {
    final PlayPreviewRunnable parent;

    ResetPlayingRunnable(PlayPreviewRunnable parent) {
        this.parent = parent;
    }


    @Override
    public void run() {
        parent.listener.activity.loaded = false;
    }
}
