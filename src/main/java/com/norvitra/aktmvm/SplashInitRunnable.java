/*
 * Task that calls removeTransitionView on the splash activity when run.
 */
package com.norvitra.aktmvm;

class SplashInitRunnable implements Runnable {
    final SplashActivity activity;

    SplashInitRunnable(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        activity.removeTransitionView();
    }
}
