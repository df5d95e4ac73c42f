/*
 * Stand-in for Google Play in-app billing (not rebuilt): answer to BillingHelper.consumeAsync.
 */
package com.norvitra.aktmvm.store.purchase.billing;

import java.util.List;

public interface ConsumeMultiListener {
    void onConsumeFinished(List<Purchase> purchases, List<BillingResult> results);
}
