/*
 * Creates and shows a new progress overlay kept visible, replacing the activity's loader reference
 * that HideLoadingRunnable and SelectIndexRunnable later use.
 */
package com.norvitra.aktmvm.card;

import com.norvitra.aktmvm.base.ProgressOverlay;

class ShowLoadingRunnable implements Runnable {
    final CardListTopActivity owner;

    ShowLoadingRunnable(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader = new ProgressOverlay(owner);
        owner.loader.setKeepVisible(true);
        owner.loader.show();
    }
}
