/*
 * Player event callbacks for the controller activity that post their work to the activity's
 * handler rather than doing it inside the callback: a ReplayRunnable when playback finishes and a
 * ResumeRunnable when a seek completes; preparation is ignored.
 */
package com.norvitra.aktmvm;

class PlayerEventListener2 implements PlayerEventListener {
    final MediaExtractorPlayerWithControllerActivity activity;

    PlayerEventListener2(MediaExtractorPlayerWithControllerActivity mediaextractorplayerwithcontrolleractivity) {
        activity = mediaextractorplayerwithcontrolleractivity;
    }

    @Override
    public void onFinished(MediaPlayer2 mediaplayer2) {
        activity.handler.post(new ReplayRunnable(this));
    }

    @Override
    public void onPrepared(MediaPlayer2 mediaplayer2) {
    }

    @Override
    public void onSeeked(MediaPlayer2 mediaplayer2) {
        activity.handler.post(new ResumeRunnable(this));
    }
}
