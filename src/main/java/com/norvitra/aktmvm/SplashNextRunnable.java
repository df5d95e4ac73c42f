/*
 * Task that calls proceedToMain on the splash activity when run.
 */
package com.norvitra.aktmvm;

class SplashNextRunnable implements Runnable {
    final SplashActivity activity;

    SplashNextRunnable(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        activity.proceedToMain();
    }
}
