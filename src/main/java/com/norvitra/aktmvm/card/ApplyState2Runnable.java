/*
 * Shows alert 2 on the given card list activity when run.
 */
package com.norvitra.aktmvm.card;

class ApplyState2Runnable implements Runnable {
    final CardListTopActivity owner;

    ApplyState2Runnable(CardListTopActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.showAlert(2);
    }
}
