/*
 * Sets the progress of the card list's loading overlay to the index given at construction.
 */
package com.norvitra.aktmvm.card;

class SelectIndexRunnable implements Runnable {
    final CardListTopActivity owner;

    SelectIndexRunnable(CardListTopActivity owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void run() {
        owner.loader.setProgress(this.index);
    }

    private final int index;
}
