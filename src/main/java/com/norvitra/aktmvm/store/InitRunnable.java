/*
 * Re-runs PurchaseManager.checkPurchases with the same context and callback. checkPurchases posts
 * it while billing is still initializing, so the check repeats until that phase ends.
 */
package com.norvitra.aktmvm.store;

import android.content.Context;

class InitRunnable implements Runnable {
    final PurchaseManager manager;
    private final ItemListListener callback;
    private final Context context;

    InitRunnable(PurchaseManager manager, Context context, ItemListListener callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.manager.checkPurchases(this.context, this.callback);
    }
}
