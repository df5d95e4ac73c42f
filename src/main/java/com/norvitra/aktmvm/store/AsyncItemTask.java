/*
 * Base for one-shot item queries on the store screen. The constructor starts the query at once.
 * While purchaseReady shows that another query holds the session, start retries every 100ms.
 * Otherwise it claims the flag and asks purchaseSession for the items, which are delivered to
 * onItemsReady.
 */
package com.norvitra.aktmvm.store;

abstract class AsyncItemTask {
    final StoreTopActivity activity;
    private Runnable retryRunnable;


    public AsyncItemTask(StoreTopActivity activity) {
        this.activity = activity;
        this.retryRunnable = new RetryStartRunnable(this);
        start();
    }

    final void start() {
        if (this.activity.purchaseReady) {
            this.activity.handler.postDelayed(this.retryRunnable, 100);
            return;
        }
        this.activity.purchaseReady = true;
        this.activity.purchaseSession.queryItems(new ItemsLoadedCallback(this));
    }

    public abstract void onItemsReady(StoreItem[] items);
}
