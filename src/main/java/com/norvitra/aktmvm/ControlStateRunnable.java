/*
 * Polling task that waits while the player is ready or finished, reposting the activity's
 * pauseTask every 100 ms, and otherwise re-enables the play/stop control and seek bar.
 */
package com.norvitra.aktmvm;

class ControlStateRunnable implements Runnable {
    final MediaExtractorPlayerWithControllerActivity activity;

    ControlStateRunnable(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void run() {
        // A released player is nulled on surface destruction, so polling stops here for good.
        if (activity.player == null) {
            return;
        }
        if (activity.player.isReady() || activity.player.isFinished()) {
            if (activity.handler != null)
                activity.handler.postDelayed(activity.pauseTask, 100);
            return;
        }
        activity.controller.setPlayStopEnable(true);
        activity.seekBar.setEnabled(true);
    }
}
