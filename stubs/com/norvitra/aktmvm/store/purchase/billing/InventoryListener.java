/*
 * Stand-in for Google Play in-app billing (not rebuilt): answer to
 * BillingHelper.launchPurchaseFlow (the name is the one its callers use).
 */
package com.norvitra.aktmvm.store.purchase.billing;

public interface InventoryListener {
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}
