/*
 * Task that calls finishWithTransition on the splash activity when run.
 */
package com.norvitra.aktmvm;

class SplashLoadRunnable implements Runnable {
    final SplashActivity activity;

    SplashLoadRunnable(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        activity.finishWithTransition();
    }
}
