package com.norvitra.aktmvm.card;

class VideoStartRunnable implements Runnable {
    final VideoSurfaceListener surfaceListener;

    VideoStartRunnable(VideoSurfaceListener videoSurfaceListener) {
        this.surfaceListener = videoSurfaceListener;
    }

    /**
     * videoPlaying is set before start() is called, marking playback as begun.
     */
    public void run() {
        this.surfaceListener.activity.videoPlaying = true;
        this.surfaceListener.activity.successSound.start();
    }
}
