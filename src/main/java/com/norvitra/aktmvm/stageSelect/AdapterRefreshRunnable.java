/*
 * Prepared-listener for the stage preview that starts the activity's video view only once
 * MediaPlayer reports it ready.
 */
package com.norvitra.aktmvm.stageSelect;

import android.media.MediaPlayer;

/**
 * Starts the preview once its video is prepared, which ends the pending toggle; PlayPreviewRunnable
 * only sets the video.
 */
class AdapterRefreshRunnable implements MediaPlayer.OnPreparedListener {
    final StageSelectActivity activity;

    AdapterRefreshRunnable(StageSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        activity.videoView.start();
        // Cleared only after start, so the flag stays set for the whole wait on preparation.
        activity.loaded = false;
    }
}
