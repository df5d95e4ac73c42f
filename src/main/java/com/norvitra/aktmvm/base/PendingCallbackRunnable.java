/*
 * Runnable that fades out the activity's transition overlay if one exists, behaving exactly like
 * DelayedCallbackRunnable.
 */
package com.norvitra.aktmvm.base;

class PendingCallbackRunnable implements Runnable {
    final BaseActivity activity;

    PendingCallbackRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.transitionView != null) {
            activity.transitionView.fadeOut();
        }
    }
}
