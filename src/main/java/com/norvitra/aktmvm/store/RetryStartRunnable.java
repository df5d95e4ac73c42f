/*
 * Retries AsyncItemTask.start after its delay, first removing any other queued copies of itself
 * from the handler.
 */
package com.norvitra.aktmvm.store;

class RetryStartRunnable implements Runnable {
    final AsyncItemTask task;

    RetryStartRunnable(AsyncItemTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.handler.removeCallbacks(this);
        this.task.start();
    }
}
