package com.norvitra.aktmvm.store;

import android.content.Context;
import android.os.Handler;

import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.download.DownloadListener;
import com.norvitra.aktmvm.jniload.AKJNILoader;
import com.norvitra.aktmvm.network.NetworkUtils;
import com.norvitra.aktmvm.store.purchase.StorePurchaser;

import java.util.ArrayList;
import java.util.List;

/**
 * Purchase & Download manager
 */
public class PurchaseManager {
    /**
     * Billing library service
     */
    private StorePurchaser billingService;

    /**
     * Dance downloader
     */
    DanceDownloader itemStore;

    /**
     * Initializing marker
     */
    boolean initializing;
    boolean restored;

    List purchasedItems;


    /**
     * Initialize Purchasing and Download system
     *
     * @param context Context
     */
    public PurchaseManager(Context context) {
        // Without a network nothing is set up: billingService and itemStore stay null, and
        // activeCount is not increased.
        if (NetworkUtils.isNetworkAvailable(context)) {
            initBilling(context);
            // Counts managers sharing the downloader. release() decrements it and stops the
            // downloader at zero.
            StoreTopActivity.activeCount++;
            itemStore = DanceDownloader.getInstance(context);
        }
    }

    /**
     * Initialize Billing Service
     *
     * @param context Context
     */
    private void initBilling(Context context) {
        restored = false;
        String purchasePK = new String(AKJNILoader.getPurchaseItem());
        billingService = new StorePurchaser(context, purchasePK);
        // initializing stays true until BillingInitListener gets its first result. Until then
        // checkPurchases reposts itself.
        initializing = true;
        billingService.setPurchaseCallback(new BillingInitListener(this, context));
    }


    /**
     * Run when item query has finished
     *
     * @param context  Context
     * @param callback Called at end of this method
     * @param result   Loaded items
     */
    final void onItemsLoaded(Context context, ItemListListener callback, List result) {
        // A null result is treated as an empty item list.
        if (result == null) {
            result = new ArrayList();

        }
        List validItems =  StoreItem.resolveItems(context, (List) result);

        int validCount = validItems.size();
        purchasedItems = new ArrayList();

        // purchasedItems collects the valid items that are downloaded and that isPurchased reports
        // as not purchased.
        for (int indx = 0; indx < validCount; indx++) {
            if (DanceDownloader.isDownloaded(context, (StoreItem) validItems.get(indx))) {
                if (!((StoreItem) validItems.get(indx)).isPurchased(context)) {
                    purchasedItems.add((StoreItem) validItems.get(indx));
                }
            }

        }

        // The result reaches callback through ItemListCallback after checkUpdates, not from this
        // method.
        itemStore.setCheckListener(new ItemListCallback(this, callback));
        itemStore.checkUpdates(validItems);
    }

    /**
     * Reports 1 when a downloaded item is not purchased, otherwise 0
     *
     * @param context  Context
     * @param callback Called at end of this method
     */
    private void checkOwnedItems(Context context, ItemListListener callback) {
        StoreItem[] items = StoreItem.values();
        // Only the first musicPackFileNames.length StoreItem values are checked. The first
        // downloaded but unpurchased item reports 1 and stops the downloader.
        for (int idx = 0; idx < StoreTopActivity.musicPackFileNames.length; idx++) {
            if (DanceDownloader.isDownloaded(context, items[idx]) && !items[idx].isPurchased(context)) {
                callback.onResult(1, null);
                if (itemStore != null) {
                    itemStore.stop();
                }
                return;
            }
        }
        callback.onResult(0, null);
    }

    /**
     * Check downloaded items, not purchased items
     *
     * @param context  Context
     * @param callback Receives the check result
     */
    public void checkPurchases(Context context, ItemListListener callback) {
        // Without a network or a downloader, only the local ownership check runs.
        if (NetworkUtils.isNetworkAvailable(context) && itemStore != null) {
            if (initializing) {
                // Reposts on the calling thread's Looper until initializing clears, so the caller
                // needs a Looper.
                Handler handler = new Handler();
                handler.post(new InitRunnable(this, context, callback));
                return;
            }
            // restored is set only after a successful billing answer. Otherwise the local check
            // stands in, and the downloader is not started.
            if (restored) {
                itemStore.start();
                billingService.queryItems(new ItemsQueryCallback(this, context, callback));
            } else {
                checkOwnedItems(context, callback);
            }
        } else {
            checkOwnedItems(context, callback);
        }
    }


    /**
     * Start updates
     *
     * @param list     Selected items
     * @param listener Downloading listener
     */
    public void startPurchaseQuery(List list, DownloadListener listener) {
        int count = list.size();
        ArrayList filenames = new ArrayList();
        for (int indx = 0; indx < count; indx++) {
            // Maps each StoreItem by ordinal to its file name, so every ordinal must be within
            // musicPackFileNames.
            filenames.add(StoreTopActivity.musicPackFileNames[((StoreItem) list.get(indx)).ordinal()]);
        }

        // itemStore is null without a network or after release().
        itemStore.setListener(listener);
        itemStore.startDownload(filenames);
    }

    /**
     * Releases the downloader, stopping it when no other manager uses it
     */
    public void release() {
        // A second call does nothing once itemStore is null.
        if (itemStore != null) {
            StoreTopActivity.activeCount--;
            if (StoreTopActivity.activeCount <= 0 && itemStore.isRunning()) {
                itemStore.stop();
            }
            itemStore = null;
        }
    }
}
