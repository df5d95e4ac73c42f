/*
 * Stand-in for Google Play in-app billing (not rebuilt): the outcome of one billing call.
 */
package com.norvitra.aktmvm.store.purchase.billing;

public class BillingResult {
    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public int getResponse() {
        return response;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
