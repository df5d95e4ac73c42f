/*
 * Stand-in for Google Play in-app billing (not rebuilt): answer to
 * BillingHelper.queryInventoryAsync (the name is the one its callers use).
 */
package com.norvitra.aktmvm.store.purchase.billing;

public interface PurchaseFinishedListener {
    void onInventoryLoaded(BillingResult result, Inventory inventory);
}
