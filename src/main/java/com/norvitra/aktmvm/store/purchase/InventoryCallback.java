/*
 * Handles the inventory reply to StorePurchaser.queryItems. It asks the owner to turn the queried
 * SKUs into verified owned store items and passes that list to the owner's ItemsCallback, if one
 * is set.
 */
package com.norvitra.aktmvm.store.purchase;

import com.norvitra.aktmvm.store.purchase.billing.BillingResult;
import com.norvitra.aktmvm.store.purchase.billing.Inventory;
import com.norvitra.aktmvm.store.purchase.billing.PurchaseFinishedListener;

import java.util.List;

/**
 * 商品確認のレシーバ
 */
class InventoryCallback implements PurchaseFinishedListener {
    private final List items;
    final StorePurchaser owner;

    InventoryCallback(final StorePurchaser owner, final List items) {
        this.owner = owner;
        this.items = items;
    }

    @Override
    public void onInventoryLoaded(final BillingResult result,
            final Inventory inventory) {
        // The result code is not checked here. A null inventory still reaches collectOwnedItems,
        // which then returns an empty list.
        final List list = owner.collectOwnedItems(items, inventory);

        // The callback is read from the owner when the result arrives, so a later queryItems call
        // changes who receives this list.
        if (owner.itemsCallback != null) {
            owner.itemsCallback.onItemsLoaded(list);
        }
    }
}
