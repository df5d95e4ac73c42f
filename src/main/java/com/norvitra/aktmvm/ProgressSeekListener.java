/*
 * Seek bar handler: touch start freezes progress updates, disables play/stop and seeks to the
 * touched point, and touch end sets the final position, re-enables play/stop and posts resumeTask.
 * seekPending pairs the two calls so each runs once per drag.
 */
package com.norvitra.aktmvm;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final MediaExtractorPlayerWithControllerActivity activity;

    ProgressSeekListener(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekbar) {
        if (!activity.seekPending) {
            activity.seekPending = true;
            activity.handler.removeCallbacks(activity.progressUpdater);
            activity.controller.setPlayStopEnable(false);
            // Progress is in ms relative to startPosition and the player takes microseconds, e.g.
            // start 2000 and progress 500 seek to 2,500,000.
            activity.player.seekTo((activity.startPosition + activity.seekBar.getProgress()) * 1000);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekbar) {
        if (activity.seekPending) {
            activity.seekBar.setEnabled(false);
            activity.seekPending = false;
            activity.controller.setPlayStopEnable(true);
            // autoStart stays false until the next ProgressUpdateRunnable tick sets it true.
            activity.autoStart = false;
            activity.player.setPosition(1000 * (activity.startPosition + activity.seekBar.getProgress()));
            activity.handler.post(activity.resumeTask);
        }
    }
}
