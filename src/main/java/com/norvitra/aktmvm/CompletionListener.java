/*
 * MediaPlayer completion callback bound to one track index. Each time playback completes, it calls
 * soundManager.playBgmLooped with that index and true.
 */
package com.norvitra.aktmvm;

import android.media.MediaPlayer;

class CompletionListener
    implements MediaPlayer.OnCompletionListener
{

    private final int trackIndex;
    final SoundManager soundManager;

    CompletionListener(SoundManager soundManager, int trackIndex)
    {
        this.soundManager = soundManager;
        this.trackIndex = trackIndex;
    }

    public void onCompletion(MediaPlayer mediaPlayer)
    {
        soundManager.playBgmLooped(trackIndex, true);
    }
}
