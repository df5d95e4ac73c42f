/*
 * Stand-in for Google Play in-app billing (not rebuilt): one owned or just bought item.
 */
package com.norvitra.aktmvm.store.purchase.billing;

public class Purchase {
    private final String sku;
    private final String payload;

    public Purchase(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    /** The developer payload handed to the purchase flow. */
    public String getPayload() {
        return payload;
    }
}
