/*
 * Stand-in for Google Play in-app billing (not rebuilt): the owned items and item details of
 * one query.
 */
package com.norvitra.aktmvm.store.purchase.billing;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();
    private final Map<String, SkuDetails> details = new HashMap<String, SkuDetails>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    void addSkuDetails(String sku, SkuDetails skuDetails) {
        details.put(sku, skuDetails);
    }

    /** Null when the item is not owned. */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /** Null when the store does not know the item. */
    public SkuDetails getSkuDetails(String sku) {
        return details.get(sku);
    }
}
