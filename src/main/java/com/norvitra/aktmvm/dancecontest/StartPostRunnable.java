package com.norvitra.aktmvm.dancecontest;

/**
 * Keeps the sign-in token for the upload and starts converting the chosen video.
 */
class StartPostRunnable implements Runnable {
    final DanceContestPostActivity activity;
    private final String token;

    StartPostRunnable(DanceContestPostActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        activity.pendingTag = token;
        activity.startMovieConversion();
    }
}
