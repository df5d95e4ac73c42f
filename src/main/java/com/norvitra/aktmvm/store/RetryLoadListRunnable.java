/*
 * Waits for billingManager to be ready, checking every 50ms, then starts the download of the
 * stored list. It reposts itself on each failed check, so it keeps polling until the manager is
 * ready.
 */
package com.norvitra.aktmvm.store;

import java.util.ArrayList;

class RetryLoadListRunnable implements Runnable {
    final StoreTopActivity activity;
    private final ArrayList list;

    RetryLoadListRunnable(StoreTopActivity activity, ArrayList list) {
        this.activity = activity;
        this.list = list;
    }


    @Override
    public void run() {
        if (this.activity.billingManager.isReady()) {
            this.activity.billingManager.startDownload(list);
        } else {
            this.activity.handler.postDelayed(this, 50);
        }
    }
}
