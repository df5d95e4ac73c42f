/*
 * Stand-in for Google Play in-app billing (not rebuilt): the store's price text of one item.
 */
package com.norvitra.aktmvm.store.purchase.billing;

public class SkuDetails {
    private final String price;

    /**
     * Takes the price text directly, while Google Play billing's SkuDetails reads it from the
     * store's JSON.
     */
    public SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
