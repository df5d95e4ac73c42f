/*
 * Toggles playback on click: pauses a playing player or resumes a stopped one, then sets the
 * controller's play/stop state to match, false when paused and true when playing.
 */
package com.norvitra.aktmvm;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final MediaExtractorPlayerWithControllerActivity activity;

    PlayPauseClickListener(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void onClick(View view) {
        if (activity.player.isPlaying()) {
            activity.player.pause();
            activity.controller.setPlayStop(false);
        } else {
            activity.player.resume();
            activity.controller.setPlayStop(true);
        }
    }
}
