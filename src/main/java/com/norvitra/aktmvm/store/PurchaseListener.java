/*
 * Receives billing callbacks for the store screen and passes them on only while the activity is
 * alive. Purchase results go to handlePurchaseResult. The available-purchases report releases
 * purchaseReady. It then shows an alert for either of two known failures, or fills in the price
 * texts and, once the store is initialized, refreshes the inventory.
 */
package com.norvitra.aktmvm.store;

import java.util.Map;

import com.norvitra.aktmvm.store.purchase.PurchaseCallback;
import com.norvitra.aktmvm.store.purchase.PurchaseResult;

class PurchaseListener implements PurchaseCallback {
    // purchase result callback
    final StoreTopActivity activity;

    PurchaseListener(StoreTopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(PurchaseResult result, StoreItem item) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.handlePurchaseResult(result, item);
        }
    }

    @Override
    public void onAvailablePurchases(boolean success, PurchaseResult result, Map items) {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.purchaseReady = false;
            // Failures other than an unsupported device (alert 8) or a failed purchase session
            // (alert 9) show nothing.
            if (!success) {
                if (result == PurchaseResult.PurchaseResult_unsupportedDevice) {
                    PurchaseAlertDialog.showAlert(this.activity, 8);
                } else if (result == PurchaseResult.PurchaseResult_failurePurchaseSession) {
                    PurchaseAlertDialog.showAlert(this.activity, 9);
                }
            } else {
                this.activity.updatePriceTexts(items);
                if (StoreTopActivity.initialized) {
                    this.activity.purchaseSession.refreshInventory();
                }
            }
        }
    }
}
