/*
 * Tests PurchaseManager's check of owned purchases against the packs on disk, and the download it
 * starts for packs that are missing. Each test begins with a reset BillingHelper, a zero
 * StoreTopActivity.activeCount, a bare Activity, registered storage stats and a running
 * ContentServer. tearDown resets billing and stops the server and the shared DanceDownloader.
 * check starts the downloader, waits until it is ready, calls checkPurchases and waits for the
 * callback, which stores its result code and item list in code and items. Ownership is set with
 * BillingHelper.setOwned, using a payload from AKJNILoader.createPayload or some other string.
 */
package com.norvitra.aktmvm.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvitra.aktmvm.Utils.StorageDirs;
import com.norvitra.aktmvm.download.DanceDownloader;
import com.norvitra.aktmvm.download.DownloadListener;
import com.norvitra.aktmvm.jniload.AKJNILoader;
import com.norvitra.aktmvm.store.purchase.billing.BillingHelper;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J11: the owned-pack check the main menu runs before a lesson, and the update download it offers.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseManagerTest {
    private Activity activity;
    private ContentServer server;
    /**
     * Stays null until checkPurchases answers, and await relies on that.
     */
    private Integer code;
    private List items;
    /**
     * Set only by onAllDone of the download listener.
     */
    private boolean allDone;

    @Before
    public void setUp() {
        // The native library is loaded before any AKJNILoader call below.
        System.loadLibrary("AKImage");
        BillingHelper.reset();
        // activeCount is static, so it is set back to zero here or a count left by another test
        // would carry over.
        StoreTopActivity.activeCount = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // StatFs on the storage directory reports 262144 blocks total, free and available.
        ShadowStatFs.registerStats(StorageDirs.getStorageDir(activity), 262144, 262144, 262144);
        server = ContentServer.start();
    }

    @After
    public void tearDown() {
        BillingHelper.reset();
        server.stop();
        // The downloader is a shared instance, so it is stopped here to keep its worker from
        // running on into the next test.
        DanceDownloader.getInstance(activity).stop();
    }

    private static String sku(StoreItem item) {
        // AKJNILoader.getStoreItem returns the SKU as bytes, which are decoded with the default
        // charset.
        return new String(AKJNILoader.getStoreItem(item.getId()));
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 200 rounds of 100 ms looper time plus 20 ms real sleep. It returns without
        // failing on timeout, so callers assert afterwards.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private void check(PurchaseManager manager) throws InterruptedException {
        // The shared download worker is up before billing answers, as on a device.
        DanceDownloader.getInstance(activity).start();
        await(() -> DanceDownloader.getInstance(activity).isReady());
        manager.checkPurchases(activity, (result, list) -> {
            code = result;
            items = list;
        });
        await(() -> code != null);
    }

    @Test
    public void anOwnedPackNotYetHereIsOfferedAndDownloads() throws Exception {
        String sku = sku(StoreItem.purchaseItem3set);
        BillingHelper.setOwned(sku, new String(AKJNILoader.createPayload(sku)));
        PurchaseManager manager = new PurchaseManager(activity);
        check(manager);
        // Owning purchaseItem3set with a matching payload gives code 2 and offers its three songs.
        // They are compared as sets, so order does not matter.
        assertEquals(Integer.valueOf(2), code);
        assertEquals(new HashSet<>(Arrays.asList(StoreItem.idolKatsudou, StoreItem.signalize, StoreItem.kiraPower)),
                new HashSet<>(items));

        manager.startPurchaseQuery(items, new DownloadListener() {
            public void onDownloadProgress(int index, int progress) { }
            public void onDownloaded(int index) { }
            public void onExtractProgress(int index, int progress) { }
            public void onExtracted(int index) { }
            public void onAllDone() {
                allDone = true;
            }
            public void onError(int error) { }
        });
        // Waits for onAllDone, after which the signalize pack must be on disk.
        await(() -> allDone);
        assertTrue(allDone);
        assertTrue(DanceDownloader.isDownloaded(activity, StoreItem.signalize));
    }

    @Test
    public void releasingAManagerWhoseDownloaderStoppedFreesItsCount() {
        PurchaseManager manager = new PurchaseManager(activity);
        // The downloader is stopped before release, and release must still bring the count back to
        // 0.
        DanceDownloader.getInstance(activity).stop();
        manager.release();
        assertEquals(0, StoreTopActivity.activeCount);
    }

    @Test
    public void nothingOwnedOrAForgedPayloadOffersNothing() throws Exception {
        check(new PurchaseManager(activity));
        assertEquals(Integer.valueOf(0), code);
        // With nothing owned the callback gives code 0 and a null list.
        assertNull(items);

        // code is cleared so that await waits for the second callback instead of returning at
        // once.
        code = null;
        BillingHelper.setOwned(sku(StoreItem.purchaseItem3set2), "forged");
        check(new PurchaseManager(activity));
        // A payload that is not the createPayload value gives the same code 0 as owning nothing.
        assertEquals(Integer.valueOf(0), code);
    }
}
