/*
 * Checks every 50 ms on the activity's handler until the update thread is ready, then posts the
 * update callback through ScanWorkerThread.post.
 */
package com.norvitra.aktmvm.card;

class WaitForLoaderRunnable implements Runnable {
    final CardListTopActivity owner;

    WaitForLoaderRunnable(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.updateThread.isReady()) {
            ScanWorkerThread.post(owner.updateCallback);
        } else {
            owner.handler.postDelayed(this, 50L);
        }
    }
}
