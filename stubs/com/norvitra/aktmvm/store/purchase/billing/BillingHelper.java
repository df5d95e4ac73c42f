/*
 * Stand-in for Google Play in-app billing (not rebuilt). It binds to no service and answers
 * "not paid": setup succeeds, nothing is owned, no item has a price, and a purchase ends
 * cancelled by the user. Only a test's own call to the static methods below makes an item owned,
 * gives it a price or sets the answer of the next purchase. Every call answers its listener
 * exactly once, posted to the main looper.
 */
package com.norvitra.aktmvm.store.purchase.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_USER_CANCELED = 1;

    private static final Map<String, String> owned = new HashMap<String, String>();
    private static final Map<String, String> prices = new HashMap<String, String>();
    private static int setupResponse = RESPONSE_OK;
    private static Integer nextPurchaseResponse;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Both arguments are ignored and no billing service is bound. A Play billing helper built with
     * a base64 public key verifies purchase signatures with that key, but purchases here carry no
     * signature.
     */
    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests: the item counts as owned, with the given developer payload. */
    public static synchronized void setOwned(String sku, String payload) {
        owned.put(sku, payload);
    }

    /** For tests: the store's price text of an item. */
    public static synchronized void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** For tests: the response code of the next setup calls. */
    public static synchronized void setSetupResponse(int response) {
        setupResponse = response;
    }

    /** For tests: the response code of the next purchase flow only (0 = bought). */
    public static synchronized void setNextPurchaseResponse(int response) {
        nextPurchaseResponse = response;
    }

    /** For tests: back to "not paid". */
    public static synchronized void reset() {
        owned.clear();
        prices.clear();
        setupResponse = RESPONSE_OK;
        nextPurchaseResponse = null;
    }

    public void startSetup(final SetupListener listener) {
        final BillingResult result;
        synchronized (BillingHelper.class) {
            result = new BillingResult(setupResponse);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(result);
            }
        });
    }

    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, final PurchaseFinishedListener listener) {
        final Inventory inventory = new Inventory();
        synchronized (BillingHelper.class) {
            if (skus != null) {
                for (String sku : skus) {
                    if (owned.containsKey(sku)) {
                        inventory.addPurchase(new Purchase(sku, owned.get(sku)));
                    }
                    if (querySkuDetails && prices.containsKey(sku)) {
                        inventory.addSkuDetails(sku, new SkuDetails(prices.get(sku)));
                    }
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onInventoryLoaded(new BillingResult(RESPONSE_OK), inventory);
            }
        });
    }

    /**
     * No purchase screen exists: the flow ends at once with the queued answer, else cancelled.
     * A bought item carries the developer payload it was asked with and is owned from then on.
     */
    public void launchPurchaseFlow(Activity activity, String sku, String itemType, int requestCode,
            final InventoryListener listener, String developerPayload) {
        final int response;
        synchronized (BillingHelper.class) {
            response = nextPurchaseResponse != null ? nextPurchaseResponse : RESPONSE_USER_CANCELED;
            nextPurchaseResponse = null;
            if (response == RESPONSE_OK) {
                owned.put(sku, developerPayload);
            }
        }
        final Purchase purchase = response == RESPONSE_OK ? new Purchase(sku, developerPayload) : null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseFinished(new BillingResult(response), purchase);
            }
        });
    }

    /** No purchase screen is ever started, so no result belongs to this helper. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consumeAsync(final List<Purchase> purchases, final ConsumeMultiListener listener) {
        final List<BillingResult> results = new ArrayList<BillingResult>();
        synchronized (BillingHelper.class) {
            for (Purchase purchase : purchases) {
                owned.remove(purchase.getSku());
                results.add(new BillingResult(RESPONSE_OK));
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeFinished(purchases, results);
            }
        });
    }

    /**
     * Nothing is released in this stub; a Play billing helper unbinds its billing service when
     * disposed.
     */
    public void dispose() {
    }
}
