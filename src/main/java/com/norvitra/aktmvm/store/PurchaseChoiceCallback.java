/*
 * Answers the purchase choice prompt for one item set. The negative answer clears the store's busy
 * flag so the buttons respond again. The positive answer passes the index and items to
 * dispatchPurchase and leaves busy set.
 */
package com.norvitra.aktmvm.store;

import jp.co.melsatia.ChoiceListener;

/**
 * Purchase choice callback class
 */
class PurchaseChoiceCallback implements ChoiceListener {
    final StoreTopActivity activity;

    private final int itemIndex;
    private final StoreItem[] items;

    PurchaseChoiceCallback(StoreTopActivity activity, int itemIndex, StoreItem[] items) {
        this.activity = activity;
        this.itemIndex = itemIndex;
        this.items = items;
    }

  

    @Override
    public void onNegative() {
        this.activity.busy = false;
    }

    @Override
    public void onPositive() {
        this.activity.dispatchPurchase(this.itemIndex, items);
    }
}
