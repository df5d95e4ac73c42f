/*
 * Forwards the billing service's item list to PurchaseManager.onItemsLoaded, along with the
 * context and listener captured when checkPurchases issued the query. That method treats a null
 * list as an empty one.
 */
package com.norvitra.aktmvm.store;

import android.content.Context;

import java.util.List;

import com.norvitra.aktmvm.store.purchase.ItemsCallback;

class ItemsQueryCallback implements ItemsCallback {
    final PurchaseManager manager;
    private final ItemListListener callback;
    private final Context context;

    ItemsQueryCallback(PurchaseManager manager, Context context, ItemListListener callback) {
        this.manager = manager;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onItemsLoaded(List result) {
        this.manager.onItemsLoaded(this.context, this.callback, result);
    }
}
