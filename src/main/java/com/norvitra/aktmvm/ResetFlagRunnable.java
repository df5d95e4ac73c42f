/*
 * Task that clears the splash activity's navigating flag when run.
 */
package com.norvitra.aktmvm;

class ResetFlagRunnable implements Runnable {
    final SplashActivity activity;

    ResetFlagRunnable(SplashActivity splashactivity) {
        activity = splashactivity;
    }

    @Override
    public void run() {
        activity.navigating = false;
    }
}
