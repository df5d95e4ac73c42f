/*
 * Consumes the purchases that a loaded inventory holds for a given SKU list. When the inventory
 * arrives, it collects the Purchase for each SKU, skipping SKUs that have none. It then sends them
 * in one batch to the owner's billing helper, with a ConsumeCallback that ignores the outcome.
 */
package com.norvitra.aktmvm.store.purchase;

import com.norvitra.aktmvm.store.purchase.billing.BillingResult;
import com.norvitra.aktmvm.store.purchase.billing.Inventory;
import com.norvitra.aktmvm.store.purchase.billing.PurchaseFinishedListener;
import com.norvitra.aktmvm.store.purchase.billing.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有済みの全商品を消費する
 */
class OwnedItemsCallback implements PurchaseFinishedListener {
    private final List skus;
    final StorePurchaser owner;

    OwnedItemsCallback(final StorePurchaser owner, final List skuList) {
        this.owner = owner;
        this.skus = skuList;
    }

    @Override
    public void onInventoryLoaded(final BillingResult result,
            final Inventory inventory) {

        // 利用可能アイテムの検索に失敗
        if (inventory == null) {
            // The result code is not inspected; only a missing inventory stops the consume step.
            return;
        }

        final List purchases = new ArrayList();
        for (final String sku : (List<String>) skus) {
            final Purchase purchase = inventory.getPurchase(sku);
            if (purchase != null) {
                purchases.add(purchase);
            }
        }

        // This runs even when nothing was collected; if no SKU is owned, consumeAsync receives an
        // empty list.
        owner.billingHelper.consumeAsync(purchases, new ConsumeCallback(this));
    }

}
