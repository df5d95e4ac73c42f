package com.norvitra.aktmvm.dancecontest;

import java.io.IOException;

/**
 * Runs the conversion off the UI thread; a failure reaches the converter's listener.
 */
class ConvertRunnable implements Runnable {
    final DanceContestPostActivity activity;
    private final MovieConverter converter;

    ConvertRunnable(DanceContestPostActivity activity, MovieConverter converter) {
        this.activity = activity;
        this.converter = converter;
    }

    @Override
    public void run() {
        try {
            converter.convert();
        } catch (IOException | RuntimeException e) {
            converter.listener.onConvertFinished(false);
        }
    }
}
