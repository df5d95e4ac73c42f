package com.norvitra.aktmvm.store;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import com.norvitra.aktmvm.store.purchase.PurchaseCallback;
import com.norvitra.aktmvm.store.purchase.PurchaseResult;

/**
 * Handles the billing service's first callbacks for PurchaseManager. The available-purchases
 * report always ends the initializing phase. Only a success, with a context that is a live
 * Activity, marks purchases as restored. Purchase results are ignored here.
 */
class BillingInitListener implements PurchaseCallback {
    final PurchaseManager manager;


    private final Context context;

    BillingInitListener(PurchaseManager manager, Context context) {
        this.manager = manager;

        this.context = context;
    }

    @Override
    public void onPurchaseResult(PurchaseResult result, StoreItem item) {

    }

    @Override
    public void onAvailablePurchases(boolean success, PurchaseResult result, Map items) {
        this.manager.initializing = false;
        // Because of the cast, a non-null context must be an Activity.
        if (this.context != null && !((Activity) this.context).isFinishing() && success) {
            this.manager.restored = true;
        }
    }
}
