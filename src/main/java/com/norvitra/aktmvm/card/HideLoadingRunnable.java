/*
 * Dismisses the card list's progress overlay, which ShowLoadingRunnable creates.
 */
package com.norvitra.aktmvm.card;

class HideLoadingRunnable implements Runnable {
    final CardListTopActivity owner;

    HideLoadingRunnable(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loader.dismiss();
    }
}
