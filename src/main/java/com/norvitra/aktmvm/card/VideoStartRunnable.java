package com.norvitra.aktmvm.card;

class VideoStartRunnable implements Runnable {
    final VideoSurfaceListener surfaceListener;

    VideoStartRunnable(VideoSurfaceListener videoSurfaceListener) {
        this.surfaceListener = videoSurfaceListener;
    }

    /**
     * videoStarted is set before start() is called, marking playback as begun.
     */
    public void run() {
        this.surfaceListener.activity.videoStarted = true;
        this.surfaceListener.activity.mediaPlayer.start();
    }
}
