/*
 * Re-runs the version check with false once the activity is no longer deferred; until then it
 * re-posts itself on the activity's handler every 150 ms.
 */
package com.norvitra.aktmvm.card;

class RetryLoadRunnable implements Runnable {
    final ClickDebounceListener holder;

    RetryLoadRunnable(ClickDebounceListener holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        if (!holder.activity.deferred) {
            holder.activity.checkVersionAndLoad(false);
        } else {
            holder.activity.handler.postDelayed(this, 150L);
        }
    }
}
