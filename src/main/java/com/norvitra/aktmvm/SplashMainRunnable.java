/*
 * Task that calls onTransitionDone on the splash activity when run.
 */
package com.norvitra.aktmvm;

class SplashMainRunnable implements Runnable {
    final SplashActivity activity;

    SplashMainRunnable(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        activity.onTransitionDone();
    }
}
