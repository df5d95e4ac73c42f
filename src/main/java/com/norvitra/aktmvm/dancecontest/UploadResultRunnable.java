package com.norvitra.aktmvm.dancecontest;

/**
 * Shows the done screen after an upload, or the connection error.
 */
class UploadResultRunnable implements Runnable {
    final DanceContestPostActivity activity;
    private final boolean posted;

    UploadResultRunnable(DanceContestPostActivity activity, boolean posted) {
        this.activity = activity;
        this.posted = posted;
    }

    @Override
    public void run() {
        if (posted) {
            activity.showCompleteScreen();
        } else {
            activity.showNoConnection();
        }
    }
}
