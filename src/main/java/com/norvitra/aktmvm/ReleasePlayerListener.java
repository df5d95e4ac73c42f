/*
 * Completion listener that releases the MediaPlayer it was built with once that player finishes,
 * so a one-shot sound frees itself.
 */
package com.norvitra.aktmvm;

import android.media.MediaPlayer;

class ReleasePlayerListener implements MediaPlayer.OnCompletionListener {
    private final MediaPlayer player;
    final SoundManager owner;

    ReleasePlayerListener(SoundManager soundmanager, MediaPlayer mediaplayer) {
        owner = soundmanager;
        player = mediaplayer;
    }

    @Override
    public void onCompletion(MediaPlayer mediaplayer) {
        player.release();
    }
}
