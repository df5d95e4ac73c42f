package com.norvitra.aktmvm.dancecontest;

/**
 * Shows that the conversion failed.
 */
class ConvertFailureRunnable implements Runnable {
    final DanceContestPostActivity activity;

    ConvertFailureRunnable(DanceContestPostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showConvertFailure();
    }
}
