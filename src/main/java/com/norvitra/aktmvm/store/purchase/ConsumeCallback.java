/*
 * Receives the result of the consume request made by OwnedItemsCallback and takes no action on it.
 */
package com.norvitra.aktmvm.store.purchase;

import com.norvitra.aktmvm.store.purchase.billing.ConsumeMultiListener;

import java.util.List;

/**
 * 消費完了のコールバック（処理なし）
 */
class ConsumeCallback implements ConsumeMultiListener {
    final OwnedItemsCallback owner;

    ConsumeCallback(final OwnedItemsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(final List purchases, final List result) {
    }
}
