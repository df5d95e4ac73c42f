/*
 * Runnable that fades out the activity's transition overlay, doing nothing when the activity
 * currently has none.
 */
package com.norvitra.aktmvm.base;

class DelayedCallbackRunnable implements Runnable {
    final BaseActivity activity;

    DelayedCallbackRunnable(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.transitionView != null) {
            activity.transitionView.fadeOut();
        }
    }
}
