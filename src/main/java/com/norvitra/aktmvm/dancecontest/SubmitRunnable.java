package com.norvitra.aktmvm.dancecontest;

/**
 * Goes on with a post whose inputs are complete.
 */
class SubmitRunnable implements Runnable {
    final DanceContestPostActivity activity;
    private final String token;

    SubmitRunnable(DanceContestPostActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    @Override
    public void run() {
        activity.startConversion(token);
    }
}
