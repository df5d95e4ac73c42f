/*
 * Receives the item list for an AsyncItemTask. It releases the purchaseReady claim so the next
 * query can start, then hands the items on as an array.
 */
package com.norvitra.aktmvm.store;

import java.util.List;

import com.norvitra.aktmvm.store.purchase.ItemsCallback;

class ItemsLoadedCallback implements ItemsCallback {
    final AsyncItemTask task;

    ItemsLoadedCallback(AsyncItemTask task) {
        this.task = task;
    }

    @Override
    public void onItemsLoaded(List itemList) {
        this.task.activity.purchaseReady = false;
        StoreItem[] items = (StoreItem[]) itemList.toArray(new StoreItem[0]);
        this.task.onItemsReady(items);
    }

}
