/*
 * Stops the success video through the activity's stopVideo when the player reaches the end of the
 * clip.
 */
package com.norvitra.aktmvm.card;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoSurfaceListener surfaceListener;

    VideoCompletionListener(VideoSurfaceListener videoSurfaceListener) {
        this.surfaceListener = videoSurfaceListener;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        this.surfaceListener.activity.stopVideo();
    }
}
