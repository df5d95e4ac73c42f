/*
 * Stand-in for Google Play in-app billing (not rebuilt): answer to BillingHelper.startSetup.
 */
package com.norvitra.aktmvm.store.purchase.billing;

public interface SetupListener {
    void onSetupFinished(BillingResult result);
}
