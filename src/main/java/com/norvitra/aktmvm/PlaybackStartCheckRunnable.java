/*
 * Retry task run after a seek or surface setup that re-enables the controls once playback can be
 * driven, and otherwise reposts the activity's resumeTask after 150 ms.
 */
package com.norvitra.aktmvm;

class PlaybackStartCheckRunnable implements Runnable {
    final MediaExtractorPlayerWithControllerActivity activity;

    PlaybackStartCheckRunnable(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void run() {
        if (activity.player == null) {
            return;
        }
        // Nothing happens once the activity is marked playing.
        if (!activity.playing) {
            // autoStart is set false by a finished seek drag and back to true by every
            // ProgressUpdateRunnable tick; until then resumeTask is reposted.
            if (!activity.autoStart) {
                if (activity.handler != null)
                    activity.handler.postDelayed(activity.resumeTask, 150);
                return;
            }
            // With autoStart true and the player not finished, the seek bar and play/stop come
            // back and the pending-seek flag is cleared.
            if (!activity.player.isFinished()) {
                activity.controller.setPlayStopEnable(true);
                activity.seekBar.setEnabled(true);
                activity.seekPending = false;
                return;
            }
            if (activity.handler != null) {
                activity.handler.postDelayed(activity.resumeTask, 150);
                return;
            }
        }
    }
}
